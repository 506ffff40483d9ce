package com.ixletro.app.ixletro.ui;

import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixletro.app.ixletro.Global;

/** Base of the main screen's fragments: the text and toast helpers of TpsBaseActivity. */
public class BaseFragment extends Fragment {

    /** Same rule as TpsBaseActivity.T: a string id gives its text, a String stays, else "". */
    public static String T(Object res) {
        return TpsBaseActivity.T(res);
    }

    public void toast(Object msg) {
        showToast(T(msg), Toast.LENGTH_SHORT);
    }

    public void toastLong(int resId) {
        showToast(T(resId), Toast.LENGTH_LONG);
    }

    /** Shows the toast on the UI thread, also when called from a worker thread. */
    private static void showToast(final String text, final int duration) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Global.m_ctx, text, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
