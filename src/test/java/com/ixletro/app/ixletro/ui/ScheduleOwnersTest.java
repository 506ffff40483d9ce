package com.ixletro.app.ixletro.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixletro.app.ixletro.ui.face.FaceSceneSet;
import com.ixletro.app.lenovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.ixletro.app.ixletro.ui.SettingsTestUtil.follow;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.forDevice;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.open;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.pickTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J40: each detection screen opens its schedule editor, which edits the screen's own schedule. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleOwnersTest {

    /** Opens the editor from the owner's row, refuses an end before the start, keeps a valid one. */
    private static Activity editVoiceSchedule(Class<? extends Activity> owner, Class<? extends Activity> editor, int row, String title) {
        Intent intent = forDevice(owner, "4001").putExtra(Constant.SMART_DETECT_TYPE, SmartDetectUI.SMART_DETECT_CROSS_DETECTION);
        Activity screen = open(owner, intent);
        screen.findViewById(row).performClick();
        Intent next = shadowOf(screen).peekNextStartedActivity();
        assertEquals("4001", next.getStringExtra(Constant.EXTRA_DEVICE_ID));
        Activity times = follow(screen, editor);
        assertEquals(title, ((TextView) times.findViewById(R.id.tvTitle)).getText().toString());
        ((RadioButton) times.findViewById(R.id.btn_schedule_customize)).setChecked(true);
        pickTime(times, R.id.alarm_time_area2_start, 20, 0, 0);
        pickTime(times, R.id.alarm_time_area2_end, 19, 0, 0);
        assertEquals(times.getString(R.string.alarm_time_format_invalid_title), ShadowToast.getTextOfLatestToast());
        pickTime(times, R.id.alarm_time_area2_end, 23, 0, 0);
        times.findViewById(R.id.btnLeft_rl).performClick();
        assertTrue(times.isFinishing());
        return screen;
    }

    @Test
    public void eachOwnerHoldsTheScheduleItsEditorChanges() {
        Activity a = editVoiceSchedule(MotionDetectUI_Detect.class, MotionDetectUI_TimeSet_Detect.class, R.id.voice_alarm_time, "Sound alarm time");
        assertEquals(2, MotionDetectUI_Detect.m_voice_ScheduleMode);
        assertEquals("20:00:00", MotionDetectUI_Detect.m_voice_AlarmStartTime2);
        assertEquals("23:00:00", MotionDetectUI_Detect.m_voice_AlarmEndTime2);
        assertEquals(a.getString(R.string.cross_detection), ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());

        editVoiceSchedule(MotionDetectUI_Detect_IoT.class, MotionDetectUI_TimeSet_Detect_IoT.class, R.id.voice_alarm_time, "Sound alarm time");
        assertEquals("23:00:00", MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2);
        assertEquals(0, MotionDetectUI_Detect_IoT.m_light_ScheduleMode);

        editVoiceSchedule(MotionDetectUI_HumanFormDet.class, MotionDetectUI_TimeSet_HumanFormDet.class, R.id.voice_alarm_time, "Sound alarm time");
        assertEquals("20:00:00", MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2);

        editVoiceSchedule(FaceSceneSet.class, MotionDetectUI_TimeSet_FaceSceneSet.class, R.id.scene_alarm_time, "Scene protection time");
        assertEquals(2, FaceSceneSet.m_scene_ScheduleMode);
        assertEquals("23:00:00", FaceSceneSet.m_scene_AlarmEndTime2);
        assertEquals("00:00:00", FaceSceneSet.m_io_AlarmEndTime2);
    }
}
