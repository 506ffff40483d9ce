package com.ixletro.app.ixletro.ui.ext;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops repeated clicks: a click is handed to onMultiClick only when more
 * than MIN_CLICK_DELAY_TIME ms have passed since the last accepted one.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long mLastClickTime = -1;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime < 0 || now - mLastClickTime > MIN_CLICK_DELAY_TIME) {
            mLastClickTime = now;
            onMultiClick(v);
        }
    }

    public abstract void onMultiClick(View v);
}
