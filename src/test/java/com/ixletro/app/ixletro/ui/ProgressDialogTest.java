/*
 * Robolectric tests of the app's own ProgressDialog timeout. Shown with show(ms), the dialog must
 * close, toast the text given to setTimeoutToast and call ICallback.onTimeout once when time runs
 * out. It must stay silent if dismissed first, and accept a new show from inside onTimeout. Time
 * is advanced on the main looper through idle(), so steps of 9999 and 2 ms fall on either side of
 * a 10000 ms timeout.
 */
package com.ixletro.app.ixletro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixletro.app.lenovo.R;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogTest {
    private ProgressDialog dlg;
    private int timeouts;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ProgressDialog here is the class in this package, built on a plain set-up Activity.
        dlg = new ProgressDialog(activity, R.string.app_name);
        dlg.setTimeoutToast("timed out");
        timeouts = 0;
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Counts onTimeout calls in timeouts; when showAgainMs is positive, the first timeout shows
     * the dialog again with that timeout, and later ones do not. onCancel returns false.
     */
    private ProgressDialog.ICallback counting(final int showAgainMs) {
        return new ProgressDialog.ICallback() {
            @Override
            public void onTimeout() {
                timeouts++;
                if (showAgainMs > 0 && timeouts == 1) {
                    dlg.show(showAgainMs);
                }
            }

            @Override
            public boolean onCancel() {
                return false;
            }
        };
    }

    @Test
    public void timeoutClosesToastsAndCallsBackOnce() {
        dlg.setCallback(counting(0));
        dlg.show(10000);
        // At 9999 ms the dialog is still open; 2 more ms pass the 10000 ms timeout.
        idle(9999);
        assertTrue(dlg.isShowing());
        assertEquals(0, timeouts);
        idle(2);
        assertFalse(dlg.isShowing());
        assertEquals(1, timeouts);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("timed out", ShadowToast.getTextOfLatestToast());
        // A further minute brings no second callback and no second toast.
        idle(60000);
        assertEquals(1, timeouts);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void dismissDisarmsTheTimeout() {
        dlg.setCallback(counting(0));
        dlg.show(10000);
        // Dismissing before the timeout means no callback and no toast even after twice the
        // timeout.
        dlg.dismiss();
        idle(20000);
        assertEquals(0, timeouts);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void onTimeoutMayShowAgainWithANewTimeout() {
        dlg.setCallback(counting(5000));
        dlg.show(10000);
        // At 10001 ms the first timeout runs and shows the dialog again for 5000 ms. At 15001 ms
        // the second timeout closes it and, with timeouts at 2, does not show it again.
        idle(10001);
        assertTrue(dlg.isShowing());
        assertEquals(1, timeouts);
        idle(5000);
        assertFalse(dlg.isShowing());
        assertEquals(2, timeouts);
    }
}
