/*
 * Robolectric test of the camera's alarm settings. It opens MotionDetectUI_IoT for camera 4001
 * from the settings screen, switches the alarm off and sets a custom light-alarm period in the
 * schedule screen it starts. It saves, then opens the screen again to check the values come back
 * from the device, and switches the alarm on again.
 */
package com.ixletro.app.ixletro.ui;

import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.lenovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.ixletro.app.ixletro.ui.SettingsTestUtil.follow;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.fromSettings;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.startFromSettings;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.pickTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MotionDetectUI_IoTTest {

    @Test
    public void alarmOffAndACustomLightScheduleAreSavedReadBackAndShownOnTheDevice() {
        SettingsTestUtil.signIn();
        // startFromSettings returns the controller, so the alarm screen can be paused and resumed
        // around the schedule screen.
        ActivityController<MotionDetectUI_IoT> screen = startFromSettings(MotionDetectUI_IoT.class, "4001", R.string.ipc_defend_hint, R.string.motion_detect);
        MotionDetectUI_IoT alarm = screen.get();
        // Camera 4001 shows the human-tracking row.
        assertTrue(alarm.findViewById(R.id.tl_human_track_enable).isShown());
        ((ToggleButton) alarm.findViewById(R.id.tb_alarm_switch)).setChecked(false);

        alarm.findViewById(R.id.light_alarm_time).performClick();
        // Paused because the schedule screen now covers the alarm screen. The resume below lets
        // the alarm screen show the chosen times.
        screen.pause();
        MotionDetectUI_TimeSet_IoT times = follow(alarm, MotionDetectUI_TimeSet_IoT.class);
        assertEquals(times.getString(R.string.light_alarm_time), ((TextView) times.findViewById(R.id.tvTitle)).getText().toString());
        ((RadioButton) times.findViewById(R.id.btn_schedule_customize)).setChecked(true);
        // 9:00 as the start of the first period.
        pickTime(times, R.id.alarm_time_area0_start, 9, 0, 0);
        // An end before the start is refused and the old end stays.
        pickTime(times, R.id.alarm_time_area0_end, 8, 0, 0);
        assertEquals(times.getString(R.string.alarm_time_format_invalid_title), ShadowToast.getTextOfLatestToast());
        // The refused 8:00 end leaves the end at its earlier value.
        assertEquals("00:00:00", ((TextView) times.findViewById(R.id.alarm_time_area0_end)).getText().toString());
        pickTime(times, R.id.alarm_time_area0_end, 10, 0, 0);
        // The back button of the schedule screen keeps the picked period and closes that screen.
        times.findViewById(R.id.btnLeft_rl).performClick();
        assertTrue(times.isFinishing());
        screen.resume();
        assertEquals("(09:00:00 - 10:00:00)", ((TextView) alarm.findViewById(R.id.light_alarm_time_tv)).getText().toString());

        // btnRight saves to the camera. After the reply, camera 4001's m_alarm_enable is 0.
        alarm.findViewById(R.id.btnRight).performClick();
        AppHost.settle();
        assertTrue(alarm.isFinishing());
        assertEquals(0, Global.getDeviceById("4001").m_alarm_enable);

        // Opened anew, the screen must show the switch and period the camera stored.
        MotionDetectUI_IoT again = fromSettings(MotionDetectUI_IoT.class, "4001", R.string.ipc_defend_hint, R.string.motion_detect);
        assertFalse(((ToggleButton) again.findViewById(R.id.tb_alarm_switch)).isChecked());
        assertEquals("(09:00:00 - 10:00:00)", ((TextView) again.findViewById(R.id.light_alarm_time_tv)).getText().toString());
        ((ToggleButton) again.findViewById(R.id.tb_alarm_switch)).setChecked(true);
        again.findViewById(R.id.btnRight).performClick();
        AppHost.settle();
        // Switched on and saved again, so the camera ends the test with its alarm on.
        assertEquals(1, Global.getDeviceById("4001").m_alarm_enable);
    }
}
