package com.ixletro.app.ixletro;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixletro.app.ixletro.ui.LoginActivity;
import com.ixletro.app.ixletro.ui.MainActivity2;
import com.ixletro.app.ixletro.ui.WelcomeActivity;
import com.ixletro.app.lenovo.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host under Robolectric, doing the host's part and no more: it launches
 * WelcomeActivity, accepts the first-run dialog, signs in with the user name and password given as
 * -Dlogin.user and -Dlogin.password, follows the activities started and prints the title and the
 * visible texts of each screen it reaches. Run it with the README's start command.
 */
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().visible().get();
        for (int screens = 0; screens < 10; screens++) {
            settle();
            acceptDialog();
            print(activity);
            if (activity instanceof LoginActivity) {
                ((EditText) activity.findViewById(R.id.login_username)).setText(System.getProperty("login.user", ""));
                ((EditText) activity.findViewById(R.id.login_password)).setText(System.getProperty("login.password", ""));
                activity.findViewById(R.id.login_button).performClick();
                settle();
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            activity = classOf(next) == MainActivity2.class ? openMain(next).get()
                    : Robolectric.buildActivity(classOf(next), next).setup().visible().get();
        }
        assertTrue("ended on " + activity.getClass().getSimpleName(), activity instanceof MainActivity2);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds and shows the main screen for the intent (null: a plain start), closing the one open
     * before: the app has one, and an older one would go on answering the SDK in later tests.
     */
    public static ActivityController<MainActivity2> openMain(Intent intent) {
        closeMain();
        return Robolectric.buildActivity(MainActivity2.class, intent).setup().visible();
    }

    /** Closes the main screen that is open, if any, as leaving the app does. */
    public static void closeMain() {
        if (MainActivity2.m_this != null) {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(MainActivity2.m_this);
        }
    }

    /** Lets worker threads answer and the UI thread run what they post. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Accepts the first-run privacy popup (storage permission granted), if it is showing. */
    public static void acceptPrivacyPolicy() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            return;
        }
        print("first-run dialog", popup.getContentView());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        popup.getContentView().findViewById(R.id.i_know_button).performClick();
        settle();
    }

    /** Accepts a first-run dialog by its last button. */
    private static void acceptDialog() {
        acceptPrivacyPolicy();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        print("dialog", dialog.getWindow().getDecorView());
        View button = lastClickable(dialog.getWindow().getDecorView());
        if (button != null) {
            button.performClick();
            settle();
        }
    }

    private static View lastClickable(View v) {
        View found = null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = lastClickable(g.getChildAt(i));
                found = c != null ? c : found;
            }
        }
        return found == null && v.isClickable() && v.isShown() ? v : found;
    }

    private static void print(Activity activity) {
        TextView title = activity.findViewById(R.id.tvTitle);
        print(activity.getClass().getSimpleName() + ": " + (title != null ? title.getText() : activity.getTitle()),
                activity.getWindow().getDecorView());
    }

    private static void print(String heading, View root) {
        StringBuilder sb = new StringBuilder("== ").append(heading).append('\n');
        collect(root, sb);
        System.out.print(sb);
    }

    private static void collect(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            boolean secret = (tv.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0 && !secret) {
                sb.append("  ").append(text).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
