package com.ixletro.app.ixletro.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.lenovo.R;

/**
 * The wait dialog: a spinner with a text, shown with a timeout. When the timeout passes while it
 * is still showing, it closes, shows the timeout toast (if set) and calls the callback's
 * onTimeout. Not cancelable unless the caller calls setCancelable(true).
 */
public class ProgressDialog extends Dialog {
    public interface ICallback {
        void onTimeout();

        /** Called on Back; true means the callback has handled it, false leaves it to the dialog. */
        boolean onCancel();
    }

    private final TextView mText;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeoutTask = new Runnable() {
        @Override
        public void run() {
            onTimeoutExpired();
        }
    };
    private String mTimeoutToast;
    private ICallback mCallback;

    public ProgressDialog(Context context, int textResId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog);
        mText = findViewById(R.id.progress_dialog_text);
        setTitle(textResId);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setTitle(CharSequence title) {
        mText.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void setTimeoutToast(String text) {
        this.mTimeoutToast = text;
    }

    /** Replaces the callback; null clears it. */
    public void setCallback(ICallback callback) {
        this.mCallback = callback;
    }

    /** Shows the dialog and (re)arms the one-shot timeout. */
    public void show(int timeoutMs) {
        mHandler.removeCallbacks(mTimeoutTask);
        show();
        mHandler.postDelayed(mTimeoutTask, timeoutMs);
    }

    private void onTimeoutExpired() {
        if (!isShowing()) {
            return;
        }
        dismiss();
        if (mTimeoutToast != null) {
            Toast.makeText(getContext(), mTimeoutToast, Toast.LENGTH_SHORT).show();
        }
        if (mCallback != null) {
            mCallback.onTimeout();
        }
    }

    @Override
    public void onBackPressed() {
        if (mCallback != null && mCallback.onCancel()) {
            return;
        }
        super.onBackPressed();
    }

    /** Disarms the timeout; may be called from any thread and when not showing. */
    @Override
    public void dismiss() {
        mHandler.removeCallbacks(mTimeoutTask);
        super.dismiss();
    }
}
