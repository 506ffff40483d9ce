/*
 * Every screen that extends this class registers itself on create, gets a MyHandler bound to the
 * main looper, and marks itself as being in front through onResume and onPause. Worker threads,
 * and the library objects a screen hands m_handler to, post to it, and MyHandler forwards each
 * message to the subclass's handleMessage on the UI thread. The static sRunning list and sTop
 * field are shared by all screens, so isRunningActivity and isTopActivity answer from any of them;
 * e.g. TimeZoneUI drops replies when it is not in front. The remaining helpers cover string
 * lookup, toasts from any thread, the soft keyboard and edit-box text.
 */
package com.ixletro.app.ixletro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: the start-up state, a handler whose messages reach handleMessage on
 * the UI thread, and the small helpers the screens share.
 */
public class TpsBaseActivity extends Activity {
    /**
     * Set in onCreate; null before that.
     */
    public Resources mResources;
    /**
     * Valid only after super.onCreate has run, which subclasses therefore call first.
     */
    protected Handler m_handler;
    /** Screens from onCreate to onDestroy. */
    private static final List<TpsBaseActivity> sRunning = new ArrayList<>();
    /** The screen in front, between its onResume and onPause. */
    private static TpsBaseActivity sTop;

    /** Hands every message to the activity's handleMessage. */
    public static class MyHandler extends Handler {
        private final TpsBaseActivity mActivity;

        public MyHandler(TpsBaseActivity activity) {
            // Bound to the main looper, so messages sent from any thread are handled on the UI
            // thread.
            super(Looper.getMainLooper());
            this.mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            this.mActivity.handleMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Global is initialised before anything else in onCreate, including the subclass code that
        // runs after super.onCreate returns.
        Global.init(getApplicationContext());
        super.onCreate(savedInstanceState);
        this.mResources = getResources();
        this.m_handler = new MyHandler(this);
        // Paired with the removal in onDestroy.
        sRunning.add(this);
        ActivityUtil.addToList(this);
    }

    /**
     * Does nothing here; screens override it to react to their messages.
     */
    protected void handleMessage(Message msg) {
    }

    /**
     * An Integer is looked up as a string resource id through Global.m_res, a String is returned
     * as it is, and anything else, null included, gives an empty string.
     */
    public static String T(Object res) {
        if (res instanceof Integer) {
            return Global.m_res.getString((Integer) res);
        }
        return res instanceof String ? (String) res : "";
    }

    public void toast(Object msg) {
        final String text = T(msg);
        // Off the main thread the toast is posted with runOnUiThread, so worker threads can call
        // toast directly.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Global.m_ctx, text, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(Global.m_ctx, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Text made only of whitespace does not count as empty here.
     */
    public static boolean isNullStr(String s) {
        return s == null || s.length() == 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resumed screen replaces the previous top.
        sTop = this;
    }

    @Override
    protected void onPause() {
        // Cleared only if this screen is still the top, so a pause that comes after another
        // screen's resume does not erase the newer one.
        if (sTop == this) {
            sTop = null;
        }
        super.onPause();
    }

    public boolean isTopActivity(String className) {
        TpsBaseActivity top = sTop;
        // Compares the full class name, so a subclass does not count as its parent.
        return top != null && top.getClass().getName().equals(className);
    }

    public boolean isRunningActivity(String className) {
        for (Activity a : sRunning) {
            // Screens that are already finishing do not count as running.
            if (a.getClass().getName().equals(className) && !a.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public void hideInputPanel(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Falls back to the focused view and then the window's decor view, so a window token is
        // available even when nothing has focus.
        View target = v != null ? v : getCurrentFocus();
        if (target == null) {
            target = getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    public void requestFocus(View v) {
        // The view is made focusable first because requestFocus has no effect on a view that
        // cannot take focus.
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    /** The bars store progress + 1, so a value of 1 is progress 0. */
    public void setMyProgress(SeekBar bar, int value) {
        // E.g. a value of 10 sets progress 9.
        bar.setProgress(value - 1);
    }

    public void setStatusBarColorForWebView() {
        getWindow().setStatusBarColor(Color.WHITE);
    }

    public String gStr(int viewId) {
        View v = findViewById(viewId);
        // Returns the trimmed text of an EditText, and "" for any other view or an id that is not
        // found.
        return v instanceof EditText ? ((EditText) v).getText().toString().trim() : "";
    }

    @Override
    protected void onDestroy() {
        sRunning.remove(this);
        super.onDestroy();
    }
}
