/*
 * Checks the click throttle of OnMultiClickListener, moving Robolectric's shadow clock instead of
 * waiting.
 */
package com.ixletro.app.ixletro.ui.ext;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class OnMultiClickListenerTest {
    private int clicks;

    @Test
    public void repeatWithinASecondIsDropped() {
        OnMultiClickListener l = new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                clicks++;
            }
        };
        l.onClick(null);
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        // This click comes 600 ms after the first, inside the one-second window, so it is dropped.
        l.onClick(null);
        assertEquals(1, clicks);
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        // This click is 600 ms after the dropped one, yet it counts, so the window runs from the
        // last counted click, 1200 ms back.
        l.onClick(null);
        assertEquals(2, clicks);
    }
}
