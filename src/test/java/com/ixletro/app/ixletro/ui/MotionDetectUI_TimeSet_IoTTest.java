/*
 * Robolectric tests of the schedule editor opened with TimeSet 1, which writes into
 * MotionDetectUI_IoT's static m_voice fields. A start or end is refused when the end is not after
 * the start. Overlapping periods bring up a question on back. Touching periods leave without one,
 * and choosing all night leaves the period picked in that visit unset.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ixletro.app.ixletro.ui.SettingsTestUtil.confirm;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.open;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.pickTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The schedule editor's checks: ordered periods, no overlap on leaving custom mode. */
@RunWith(RobolectricTestRunner.class)
public class MotionDetectUI_TimeSet_IoTTest {

    /**
     * The editor keeps the schedule in static fields that outlive each test, so every test starts
     * from mode 0 with all eight times at 00:00:00.
     */
    @Before
    public void unsetVoiceSchedule() {
        MotionDetectUI_IoT.m_voice_ScheduleMode = 0;
        MotionDetectUI_IoT.m_voice_AlarmStartTime0 = MotionDetectUI_IoT.m_voice_AlarmEndTime0 = "00:00:00";
        MotionDetectUI_IoT.m_voice_AlarmStartTime1 = MotionDetectUI_IoT.m_voice_AlarmEndTime1 = "00:00:00";
        MotionDetectUI_IoT.m_voice_AlarmStartTime2 = MotionDetectUI_IoT.m_voice_AlarmEndTime2 = "00:00:00";
        MotionDetectUI_IoT.m_voice_AlarmStartTime3 = MotionDetectUI_IoT.m_voice_AlarmEndTime3 = "00:00:00";
    }

    private static MotionDetectUI_TimeSet_IoT openVoiceCustom() {
        // The TimeSet extra set to 1 makes the screen edit the m_voice fields, as the assertions
        // show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MotionDetectUI_TimeSet_IoT.class).putExtra("TimeSet", 1);
        MotionDetectUI_TimeSet_IoT times = open(MotionDetectUI_TimeSet_IoT.class, intent);
        ((RadioButton) times.findViewById(R.id.btn_schedule_customize)).setChecked(true);
        return times;
    }

    @Test
    public void aPeriodMustEndAfterItStarts() {
        MotionDetectUI_TimeSet_IoT times = openVoiceCustom();
        // With the end still at 00:00:00, a 12:00 start is accepted.
        pickTime(times, R.id.alarm_time_area1_start, 12, 0, 0);
        // An unset end lets any start through; an equal end is refused like an earlier one.
        assertEquals("12:00:00", MotionDetectUI_IoT.m_voice_AlarmStartTime1);
        // An end equal to the start is refused with the toast, and the stored end stays 00:00:00.
        pickTime(times, R.id.alarm_time_area1_end, 12, 0, 0);
        assertEquals(times.getString(R.string.alarm_time_format_invalid_title), ShadowToast.getTextOfLatestToast());
        assertEquals("00:00:00", MotionDetectUI_IoT.m_voice_AlarmEndTime1);
        // One second later is accepted and shown.
        pickTime(times, R.id.alarm_time_area1_end, 12, 0, 1);
        assertEquals("12:00:01", ((TextView) times.findViewById(R.id.alarm_time_area1_end)).getText().toString());
    }

    @Test
    public void overlappingPeriodsAskBeforeLeavingAndDiscardRestoresTheOldSchedule() {
        MotionDetectUI_TimeSet_IoT times = openVoiceCustom();
        // 8:00 to 12:00 contains 9:00 to 10:00, so on back the screen asks instead of closing.
        pickTime(times, R.id.alarm_time_area0_start, 8, 0, 0);
        pickTime(times, R.id.alarm_time_area0_end, 12, 0, 0);
        pickTime(times, R.id.alarm_time_area1_start, 9, 0, 0);
        pickTime(times, R.id.alarm_time_area1_end, 10, 0, 0);
        times.onBackPressed();
        assertFalse(times.isFinishing());
        // "Edit again" keeps the screen and the edits.
        confirm();
        assertFalse(times.isFinishing());
        // The edited second period is still in the static field.
        assertEquals("09:00:00", MotionDetectUI_IoT.m_voice_AlarmStartTime1);
        times.onBackPressed();
        // The negative button discards the edits and closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        com.ixletro.app.ixletro.AppHost.settle();
        assertTrue(times.isFinishing());
        // The mode and the times are back to the values set before the test.
        assertEquals(0, MotionDetectUI_IoT.m_voice_ScheduleMode);
        assertEquals("00:00:00", MotionDetectUI_IoT.m_voice_AlarmStartTime0);
        assertEquals("00:00:00", MotionDetectUI_IoT.m_voice_AlarmEndTime1);
    }

    @Test
    public void touchingPeriodsLeaveWithoutAskingAndAllDayDropsTheTimes() {
        MotionDetectUI_TimeSet_IoT times = openVoiceCustom();
        // Period 0 ends at 10:00 and period 3 starts at 10:00. Touching periods do not overlap.
        pickTime(times, R.id.alarm_time_area0_start, 8, 0, 0);
        pickTime(times, R.id.alarm_time_area0_end, 10, 0, 0);
        pickTime(times, R.id.alarm_time_area3_start, 10, 0, 0);
        pickTime(times, R.id.alarm_time_area3_end, 12, 0, 0);
        // Clearing Robolectric's record of dialogs makes the null check below prove that no dialog
        // was shown on this back.
        ShadowAlertDialog.reset();
        times.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(times.isFinishing());
        // Leaving keeps period 3's end, 12:00:00.
        assertEquals("12:00:00", MotionDetectUI_IoT.m_voice_AlarmEndTime3);

        MotionDetectUI_TimeSet_IoT again = openVoiceCustom();
        pickTime(again, R.id.alarm_time_area2_start, 14, 0, 0);
        ((RadioButton) again.findViewById(R.id.btn_schedule_all_night)).setChecked(true);
        again.onBackPressed();
        assertEquals(1, MotionDetectUI_IoT.m_voice_ScheduleMode);
        // The 14:00 start picked in this visit is not kept, while period 3's end, saved when the
        // earlier screen closed, remains.
        assertEquals("00:00:00", MotionDetectUI_IoT.m_voice_AlarmStartTime2);
        assertEquals("12:00:00", MotionDetectUI_IoT.m_voice_AlarmEndTime3);
    }
}
