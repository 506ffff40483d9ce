/*
 * Robolectric tests of the push-time screen of camera 4001, opened from its settings. A helper
 * turns push on and picks customized periods. The tests then pick times, save with btnRight and
 * open the screen again to check the periods the camera stored. One test covers overlapping
 * periods being refused. The other picks times under a locale whose digits are not Latin and
 * checks they come back in Latin digits.
 */
package com.ixletro.app.ixletro.ui;

import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.lenovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static com.ixletro.app.ixletro.ui.SettingsTestUtil.fromSettings;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.pickTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MotionDetectUI_PushTimeSet_IoT_38V2Test {

    /**
     * Reads a view's text as a String, for comparing times.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens the push-time screen of camera 4001 through the alarm-settings entry.
     */
    private static MotionDetectUI_PushTimeSet_IoT_38V2 openPushTimes() {
        return fromSettings(MotionDetectUI_PushTimeSet_IoT_38V2.class,
                "4001", R.string.ipc_defend_hint, R.string.alarm_push_time_set_title);
    }

    /** Turns the push on and chooses customized periods. */
    private static void pushInCustomizedPeriods(MotionDetectUI_PushTimeSet_IoT_38V2 push) {
        ToggleButton enable = push.findViewById(R.id.tb_offline_push);
        // Unchecking first makes the click below always end with push on and always run the
        // button's listener, whatever the camera stored.
        enable.setChecked(false);
        enable.performClick();
        ((RadioButton) push.findViewById(R.id.btn_schedule_customize)).setChecked(true);
    }

    @Test
    public void overlappingPeriodsAreRefusedOnSaveAndValidOnesAreReadBack() {
        SettingsTestUtil.signIn();
        MotionDetectUI_PushTimeSet_IoT_38V2 push = openPushTimes();
        pushInCustomizedPeriods(push);
        // 8:00 to 10:00 and 9:00 to 12:00 overlap, so the save is refused and the screen stays
        // open.
        pickTime(push, R.id.alarm_time_area0_start, 8, 0, 0);
        pickTime(push, R.id.alarm_time_area0_end, 10, 0, 0);
        pickTime(push, R.id.alarm_time_area1_start, 9, 0, 0);
        pickTime(push, R.id.alarm_time_area1_end, 12, 0, 0);
        push.findViewById(R.id.btnRight).performClick();
        assertEquals(push.getString(R.string.alarm_time_format_invalid_title), ShadowToast.getTextOfLatestToast());
        assertFalse(push.isFinishing());

        // Moving the second start to 10:00 makes the periods touch without overlapping, and the
        // save goes through.
        pickTime(push, R.id.alarm_time_area1_start, 10, 0, 0);
        push.findViewById(R.id.btnRight).performClick();
        AppHost.settle();
        assertTrue(push.isFinishing());

        // The reopened screen reads the periods back from the camera.
        MotionDetectUI_PushTimeSet_IoT_38V2 again = openPushTimes();
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_offline_push)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.btn_schedule_customize)).isChecked());
        assertEquals("08:00:00", text(again, R.id.alarm_time_area0_start));
        assertEquals("10:00:00", text(again, R.id.alarm_time_area1_start));
        assertEquals("12:00:00", text(again, R.id.alarm_time_area1_end));
    }

    @Test
    public void timesPickedUnderALocaleWithOtherDigitsReachTheCameraInLatinDigits() {
        SettingsTestUtil.signIn();
        // The default locale is kept so the finally block can set it back even when a step fails.
        Locale locale = Locale.getDefault();
        MotionDetectUI_PushTimeSet_IoT_38V2 push = openPushTimes();
        // Set after the screen opened, so only the picking and saving run under ar-EG, whose
        // default number format uses other digits.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            pushInCustomizedPeriods(push);
            pickTime(push, R.id.alarm_time_area0_start, 7, 0, 0);
            pickTime(push, R.id.alarm_time_area0_end, 9, 30, 0);
            push.findViewById(R.id.btnRight).performClick();
            AppHost.settle();
        } finally {
            Locale.setDefault(locale);
        }
        assertTrue(push.isFinishing());

        MotionDetectUI_PushTimeSet_IoT_38V2 again = openPushTimes();
        // The stored times come back as 07:00:00 and 09:30:00 in Latin digits.
        assertEquals("07:00:00", text(again, R.id.alarm_time_area0_start));
        assertEquals("09:30:00", text(again, R.id.alarm_time_area0_end));
    }
}
