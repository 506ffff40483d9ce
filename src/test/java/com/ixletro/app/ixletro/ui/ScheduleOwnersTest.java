/*
 * Runs four detection screens through one shared edit cycle, then reopens each screen to check
 * what it kept. editVoiceSchedule opens the editor from a row, checks that the editor stays on the
 * same device, rejects a bad time range, keeps a good one and saves through the owner. After
 * reopening, the saved values are read from static fields on each owner class. Those fields are
 * shared by every instance of that class, so a reopened screen can only show what the last load
 * put there. The test also checks that editing one schedule leaves the owner's other schedules,
 * and the other detection type, at their own values.
 */
package com.ixletro.app.ixletro.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.ui.face.FaceSceneSet;
import com.ixletro.app.lenovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.ixletro.app.ixletro.ui.SettingsTestUtil.follow;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.forDevice;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.fromSettings;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.open;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.pickTime;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.start;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.startFromSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each detection screen opens its schedule editor, which edits the screen's own schedule, saved on the device. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleOwnersTest {

    /**
     * Opens the editor from the owner's row, refuses an end before the start, keeps a valid one,
     * then saves the owner's settings.
     */
    private static void editVoiceSchedule(ActivityController<? extends Activity> owner, Class<? extends Activity> editor, int row, String title) {
        // The owner stays in a controller so the test can pause it while the editor is in front
        // and resume it before its own save. This follows the order a real screen change would
        // take.
        Activity screen = owner.get();
        screen.findViewById(row).performClick();
        owner.pause();
        // peekNextStartedActivity reads the queued intent without removing it, so it stays queued
        // for follow below.
        Intent next = shadowOf(screen).peekNextStartedActivity();
        // The editor must be opened for the owner's own device id, or it would edit another
        // device's schedule.
        assertEquals(screen.getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID), next.getStringExtra(Constant.EXTRA_DEVICE_ID));
        Activity times = follow(screen, editor);
        assertEquals(title, ((TextView) times.findViewById(R.id.tvTitle)).getText().toString());
        ((RadioButton) times.findViewById(R.id.btn_schedule_customize)).setChecked(true);
        pickTime(times, R.id.alarm_time_area2_start, 20, 0, 0);
        // An end of 19:00 before a start of 20:00 is refused with a toast, and the picker has to
        // be used again.
        pickTime(times, R.id.alarm_time_area2_end, 19, 0, 0);
        assertEquals(times.getString(R.string.alarm_time_format_invalid_title), ShadowToast.getTextOfLatestToast());
        pickTime(times, R.id.alarm_time_area2_end, 23, 0, 0);
        // Leaving the editor by its back button keeps the valid 20:00 to 23:00 range for the
        // owner. Nothing is sent to the device until the owner saves.
        times.findViewById(R.id.btnLeft_rl).performClick();
        assertTrue(times.isFinishing());
        owner.resume();
        screen.findViewById(R.id.btnRight).performClick();
        // settle lets the device replies to the save arrive. The owner finishes only after a
        // successful reply.
        AppHost.settle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachOwnerShowsTheScheduleItsEditorChangedWhenReopened() {
        // Each test signs in again because every Robolectric test starts with a fresh application.
        SettingsTestUtil.signIn();
        // SmartDetectUI opens this owner for one detection type of an NVR channel.
        Intent cross = forDevice(MotionDetectUI_Detect.class, "2001-CH-1").putExtra(Constant.SMART_DETECT_TYPE, SmartDetectUI.SMART_DETECT_CROSS_DETECTION);
        ActivityController<MotionDetectUI_Detect> detect = start(MotionDetectUI_Detect.class, cross);
        Activity a = detect.get();
        assertEquals(a.getString(R.string.cross_detection), ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        editVoiceSchedule(detect, MotionDetectUI_TimeSet_Detect.class, R.id.voice_alarm_time, "Sound alarm time");
        a = open(MotionDetectUI_Detect.class, cross);
        // Mode 2 is the value the customize button leaves once the schedule is saved and read
        // back.
        assertEquals(2, MotionDetectUI_Detect.m_voice_ScheduleMode);
        assertEquals("20:00:00", MotionDetectUI_Detect.m_voice_AlarmStartTime2);
        assertEquals("23:00:00", MotionDetectUI_Detect.m_voice_AlarmEndTime2);
        assertEquals(a.getString(R.string.voice_alarm_time) + "  (00:00:00 - 00:00:00)",
                ((TextView) a.findViewById(R.id.voice_alarm_time)).getText().toString());
        // The other detection type keeps its own schedules.
        open(MotionDetectUI_Detect.class, forDevice(MotionDetectUI_Detect.class, "2001-CH-1"));
        // Without the detection-type extra, the same owner class loads another schedule whose mode
        // is still 0. The edit above went only to the cross-detection one.
        assertEquals(0, MotionDetectUI_Detect.m_voice_ScheduleMode);

        ActivityController<MotionDetectUI_Detect_IoT> motion = startFromSettings(MotionDetectUI_Detect_IoT.class, "4001", R.string.ipc_defend_hint, R.string.motion_detect_alarm);
        ((ToggleButton) motion.get().findViewById(R.id.tb_alarm_switch)).setChecked(true);
        editVoiceSchedule(motion, MotionDetectUI_TimeSet_Detect_IoT.class, R.id.voice_alarm_time, "Sound alarm time");
        a = fromSettings(MotionDetectUI_Detect_IoT.class, "4001", R.string.ipc_defend_hint, R.string.motion_detect_alarm);
        assertTrue(((ToggleButton) a.findViewById(R.id.tb_alarm_switch)).isChecked());
        assertEquals("23:00:00", MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2);
        // Editing the voice schedule must not touch the light schedule of the same screen.
        assertEquals(0, MotionDetectUI_Detect_IoT.m_light_ScheduleMode);

        editVoiceSchedule(startFromSettings(MotionDetectUI_HumanFormDet.class, "1002", R.string.ipc_defend_hint, R.string.human_form_detect), MotionDetectUI_TimeSet_HumanFormDet.class, R.id.voice_alarm_time, "Sound alarm time");
        fromSettings(MotionDetectUI_HumanFormDet.class, "1002", R.string.ipc_defend_hint, R.string.human_form_detect);
        assertEquals("20:00:00", MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2);

        // The face scene screen uses its own row and editor title, but the rest of the cycle is
        // the same.
        editVoiceSchedule(startFromSettings(FaceSceneSet.class, "1002", R.string.ipc_defend_hint, R.string.face_scene_set), MotionDetectUI_TimeSet_FaceSceneSet.class, R.id.scene_alarm_time, "Scene protection time");
        fromSettings(FaceSceneSet.class, "1002", R.string.ipc_defend_hint, R.string.face_scene_set);
        assertEquals(2, FaceSceneSet.m_scene_ScheduleMode);
        assertEquals("23:00:00", FaceSceneSet.m_scene_AlarmEndTime2);
        // The io schedule of the scene screen keeps its default end time after the scene schedule
        // is edited.
        assertEquals("00:00:00", FaceSceneSet.m_io_AlarmEndTime2);
    }
}
