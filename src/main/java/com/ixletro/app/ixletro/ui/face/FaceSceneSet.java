/*
 * Holds a device's face scene configuration on top of ScheduleOwnerActivity, through the hooks it
 * overrides: the title, the schedule editor class, the command number, the root tag, and the
 * methods that read, write, show and reset the settings. The four schedules sit in static fields
 * so that the editor screen can change them. The alarm type list is an instance field reached
 * through the static m_this. readSettings fills both from the parsed elements, and settingsXml
 * writes them back under the same element names. initialTime sets every mode to 0 and every time
 * to "00:00:00".
 */
package com.ixletro.app.ixletro.ui.face;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.ui.Constant;
import com.ixletro.app.ixletro.ui.MotionDetectUI_TimeSet_FaceSceneSet;
import com.ixletro.app.ixletro.ui.ScheduleOwnerActivity;
import com.ixletro.app.ixletro.ui.SettingUI_Face_Alarm_Type_Choose;

import ipc.android.sdk.com.FaceAlarmType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Face scene protection settings. It owns the four schedules that
 * MotionDetectUI_TimeSet_FaceSceneSet edits in place (TimeSet 0 human-shape light, 1 sound and
 * light, 2 scene protection, 3 IO sound and light) and the alarm type list that
 * SettingUI_Face_Alarm_Type_Choose switches through m_this, and opens those screens. All of them
 * are read from the device when it opens and sent with Save.
 */
public class FaceSceneSet extends ScheduleOwnerActivity {

    /**
     * Set before super.onCreate so that it is already in place during the base class's setup. It
     * points at the most recently created instance.
     */
    public static FaceSceneSet m_this;
    /**
     * Its position i matches the element AlarmType{i} that is read and written here.
     */
    public List<FaceAlarmType> mFaceAlarmTypeList = new ArrayList<>();

    /**
     * Mode 0 all day, 1 all night, 2 custom, and four "HH:mm:ss" ranges per schedule. onCreate
     * resets them to all day and unset ranges, the device's reply fills them.
     */
    public static int m_light_ScheduleMode;
    /**
     * The LightAlarm element's four ranges (TimeSet 0); only range 0 appears on the screen's row.
     */
    public static String m_light_AlarmStartTime0;
    public static String m_light_AlarmEndTime0;
    public static String m_light_AlarmStartTime1;
    public static String m_light_AlarmEndTime1;
    public static String m_light_AlarmStartTime2;
    public static String m_light_AlarmEndTime2;
    public static String m_light_AlarmStartTime3;
    public static String m_light_AlarmEndTime3;

    /**
     * Sound and light schedule (TimeSet 1), exchanged as the AudioAlarm element.
     */
    public static int m_voice_ScheduleMode;
    public static String m_voice_AlarmStartTime0;
    public static String m_voice_AlarmEndTime0;
    public static String m_voice_AlarmStartTime1;
    public static String m_voice_AlarmEndTime1;
    public static String m_voice_AlarmStartTime2;
    public static String m_voice_AlarmEndTime2;
    public static String m_voice_AlarmStartTime3;
    public static String m_voice_AlarmEndTime3;

    /**
     * Scene protection schedule (TimeSet 2), exchanged as the SceneAlarm element.
     */
    public static int m_scene_ScheduleMode;
    public static String m_scene_AlarmStartTime0;
    public static String m_scene_AlarmEndTime0;
    public static String m_scene_AlarmStartTime1;
    public static String m_scene_AlarmEndTime1;
    public static String m_scene_AlarmStartTime2;
    public static String m_scene_AlarmEndTime2;
    public static String m_scene_AlarmStartTime3;
    public static String m_scene_AlarmEndTime3;

    /**
     * IO sound and light schedule (TimeSet 3), exchanged as the IOAlarm element.
     */
    public static int m_io_ScheduleMode;
    public static String m_io_AlarmStartTime0;
    public static String m_io_AlarmEndTime0;
    public static String m_io_AlarmStartTime1;
    public static String m_io_AlarmEndTime1;
    public static String m_io_AlarmStartTime2;
    public static String m_io_AlarmEndTime2;
    public static String m_io_AlarmStartTime3;
    public static String m_io_AlarmEndTime3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        m_this = this;
        super.onCreate(savedInstanceState);
        // Only the scene and IO rows are shown and wired here.
        int[] rows = {R.id.scene_alarm_time, R.id.io_alarm_time};
        for (int i = 0; i < rows.length; i++) {
            // Row i opens TimeSet i + 2: i 0 opens 2 (scene) and i 1 opens 3 (IO). The final copy
            // lets the listener keep its own number.
            final int timeSet = i + 2;
            findViewById(rows[i]).setVisibility(View.VISIBLE);
            findViewById(rows[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTimeSet(timeSet);
                }
            });
        }
        // The chooser gets only the device id. It reaches the alarm type list through m_this, so
        // its changes land in this instance before Save.
        findViewById(R.id.scene_alarm_type).setVisibility(View.VISIBLE);
        findViewById(R.id.scene_alarm_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FaceSceneSet.this, SettingUI_Face_Alarm_Type_Choose.class);
                // m_device_id comes from ScheduleOwnerActivity.
                intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int titleRes() {
        return R.string.face_scene_set;
    }

    @Override
    protected Class<?> timeSetScreen() {
        // This screen changes the static schedule fields directly, without a reference to this
        // activity.
        return MotionDetectUI_TimeSet_FaceSceneSet.class;
    }

    @Override
    protected int getCmd() {
        return 1546;
    }

    @Override
    protected String rootTag() {
        return "FaceSceneConfig";
    }

    /** The schedules, and the alarm types from the AlarmType0, AlarmType1, ... elements. */
    @Override
    protected void readSettings(Map<String, Map<String, String>> elements) {
        // elements maps an element name to its attributes. Each schedule's mode and eight times
        // are taken from the element named in the call, through the inherited mode and time
        // helpers.
        m_light_ScheduleMode = mode(elements, "LightAlarm");
        m_light_AlarmStartTime0 = time(elements, "LightAlarm", "AlarmStartTime0");
        m_light_AlarmEndTime0 = time(elements, "LightAlarm", "AlarmEndTime0");
        m_light_AlarmStartTime1 = time(elements, "LightAlarm", "AlarmStartTime1");
        m_light_AlarmEndTime1 = time(elements, "LightAlarm", "AlarmEndTime1");
        m_light_AlarmStartTime2 = time(elements, "LightAlarm", "AlarmStartTime2");
        m_light_AlarmEndTime2 = time(elements, "LightAlarm", "AlarmEndTime2");
        m_light_AlarmStartTime3 = time(elements, "LightAlarm", "AlarmStartTime3");
        m_light_AlarmEndTime3 = time(elements, "LightAlarm", "AlarmEndTime3");
        m_voice_ScheduleMode = mode(elements, "AudioAlarm");
        m_voice_AlarmStartTime0 = time(elements, "AudioAlarm", "AlarmStartTime0");
        m_voice_AlarmEndTime0 = time(elements, "AudioAlarm", "AlarmEndTime0");
        m_voice_AlarmStartTime1 = time(elements, "AudioAlarm", "AlarmStartTime1");
        m_voice_AlarmEndTime1 = time(elements, "AudioAlarm", "AlarmEndTime1");
        m_voice_AlarmStartTime2 = time(elements, "AudioAlarm", "AlarmStartTime2");
        m_voice_AlarmEndTime2 = time(elements, "AudioAlarm", "AlarmEndTime2");
        m_voice_AlarmStartTime3 = time(elements, "AudioAlarm", "AlarmStartTime3");
        m_voice_AlarmEndTime3 = time(elements, "AudioAlarm", "AlarmEndTime3");
        m_scene_ScheduleMode = mode(elements, "SceneAlarm");
        m_scene_AlarmStartTime0 = time(elements, "SceneAlarm", "AlarmStartTime0");
        m_scene_AlarmEndTime0 = time(elements, "SceneAlarm", "AlarmEndTime0");
        m_scene_AlarmStartTime1 = time(elements, "SceneAlarm", "AlarmStartTime1");
        m_scene_AlarmEndTime1 = time(elements, "SceneAlarm", "AlarmEndTime1");
        m_scene_AlarmStartTime2 = time(elements, "SceneAlarm", "AlarmStartTime2");
        m_scene_AlarmEndTime2 = time(elements, "SceneAlarm", "AlarmEndTime2");
        m_scene_AlarmStartTime3 = time(elements, "SceneAlarm", "AlarmStartTime3");
        m_scene_AlarmEndTime3 = time(elements, "SceneAlarm", "AlarmEndTime3");
        m_io_ScheduleMode = mode(elements, "IOAlarm");
        m_io_AlarmStartTime0 = time(elements, "IOAlarm", "AlarmStartTime0");
        m_io_AlarmEndTime0 = time(elements, "IOAlarm", "AlarmEndTime0");
        m_io_AlarmStartTime1 = time(elements, "IOAlarm", "AlarmStartTime1");
        m_io_AlarmEndTime1 = time(elements, "IOAlarm", "AlarmEndTime1");
        m_io_AlarmStartTime2 = time(elements, "IOAlarm", "AlarmStartTime2");
        m_io_AlarmEndTime2 = time(elements, "IOAlarm", "AlarmEndTime2");
        m_io_AlarmStartTime3 = time(elements, "IOAlarm", "AlarmStartTime3");
        m_io_AlarmEndTime3 = time(elements, "IOAlarm", "AlarmEndTime3");
        // Cleared first so that a second reply replaces the list instead of appending to it.
        mFaceAlarmTypeList.clear();
        // Reads AlarmType0, AlarmType1, ... and stops at the first missing index: with AlarmType0,
        // AlarmType1 and AlarmType3, only two types are read.
        for (int i = 0; elements.containsKey("AlarmType" + i); i++) {
            Map<String, String> type = elements.get("AlarmType" + i);
            // Enable "1" gives 1; any other value, or no value, gives 0. A missing Name is passed
            // on as null.
            mFaceAlarmTypeList.add(new FaceAlarmType(type.get("Name"), "1".equals(type.get("Enable")) ? 1 : 0));
        }
    }

    @Override
    protected String settingsXml() {
        // The schedules go out in the order LightAlarm, AudioAlarm, SceneAlarm, IOAlarm, followed
        // by the alarm types, using the same element names that readSettings reads.
        String xml = scheduleXml("LightAlarm", m_light_ScheduleMode, m_light_AlarmStartTime0, m_light_AlarmEndTime0, m_light_AlarmStartTime1,
                m_light_AlarmEndTime1, m_light_AlarmStartTime2, m_light_AlarmEndTime2, m_light_AlarmStartTime3, m_light_AlarmEndTime3)
                + scheduleXml("AudioAlarm", m_voice_ScheduleMode, m_voice_AlarmStartTime0, m_voice_AlarmEndTime0, m_voice_AlarmStartTime1,
                m_voice_AlarmEndTime1, m_voice_AlarmStartTime2, m_voice_AlarmEndTime2, m_voice_AlarmStartTime3, m_voice_AlarmEndTime3)
                + scheduleXml("SceneAlarm", m_scene_ScheduleMode, m_scene_AlarmStartTime0, m_scene_AlarmEndTime0, m_scene_AlarmStartTime1,
                m_scene_AlarmEndTime1, m_scene_AlarmStartTime2, m_scene_AlarmEndTime2, m_scene_AlarmStartTime3, m_scene_AlarmEndTime3)
                + scheduleXml("IOAlarm", m_io_ScheduleMode, m_io_AlarmStartTime0, m_io_AlarmEndTime0, m_io_AlarmStartTime1,
                m_io_AlarmEndTime1, m_io_AlarmStartTime2, m_io_AlarmEndTime2, m_io_AlarmStartTime3, m_io_AlarmEndTime3);
        for (int i = 0; i < mFaceAlarmTypeList.size(); i++) {
            FaceAlarmType type = mFaceAlarmTypeList.get(i);
            // Writes one self-closing element per type, numbered by list position, so the type at
            // position 0 becomes AlarmType0. Name and Enable take the values of getAlarmTypeName
            // and getAlarmTypeEnable as they stand.
            xml += "<AlarmType" + i + " Name=\"" + type.getAlarmTypeName() + "\" Enable=\"" + type.getAlarmTypeEnable() + "\"/>";
        }
        return xml;
    }

    @Override
    protected void showSchedules() {
        // Each row gets its schedule's mode and first range only; ranges 1 to 3 are edited and
        // sent but not shown here.
        showSchedule(R.id.light_alarm_time, R.string.light_alarm_time, m_light_ScheduleMode, m_light_AlarmStartTime0, m_light_AlarmEndTime0);
        showSchedule(R.id.voice_alarm_time, R.string.voice_alarm_time, m_voice_ScheduleMode, m_voice_AlarmStartTime0, m_voice_AlarmEndTime0);
        showSchedule(R.id.scene_alarm_time, R.string.scene_defend_time, m_scene_ScheduleMode, m_scene_AlarmStartTime0, m_scene_AlarmEndTime0);
        showSchedule(R.id.io_alarm_time, R.string.io_alarm_time, m_io_ScheduleMode, m_io_AlarmStartTime0, m_io_AlarmEndTime0);
    }

    @Override
    protected void initialTime() {
        // The chained assignments set all four modes to 0 (all day) and all 32 times, eight per
        // schedule, to "00:00:00".
        m_light_ScheduleMode = m_voice_ScheduleMode = m_scene_ScheduleMode = m_io_ScheduleMode = 0;
        m_light_AlarmStartTime0 = m_light_AlarmEndTime0 = m_light_AlarmStartTime1 = m_light_AlarmEndTime1 = "00:00:00";
        m_light_AlarmStartTime2 = m_light_AlarmEndTime2 = m_light_AlarmStartTime3 = m_light_AlarmEndTime3 = "00:00:00";
        m_voice_AlarmStartTime0 = m_voice_AlarmEndTime0 = m_voice_AlarmStartTime1 = m_voice_AlarmEndTime1 = "00:00:00";
        m_voice_AlarmStartTime2 = m_voice_AlarmEndTime2 = m_voice_AlarmStartTime3 = m_voice_AlarmEndTime3 = "00:00:00";
        m_scene_AlarmStartTime0 = m_scene_AlarmEndTime0 = m_scene_AlarmStartTime1 = m_scene_AlarmEndTime1 = "00:00:00";
        m_scene_AlarmStartTime2 = m_scene_AlarmEndTime2 = m_scene_AlarmStartTime3 = m_scene_AlarmEndTime3 = "00:00:00";
        m_io_AlarmStartTime0 = m_io_AlarmEndTime0 = m_io_AlarmStartTime1 = m_io_AlarmEndTime1 = "00:00:00";
        m_io_AlarmStartTime2 = m_io_AlarmEndTime2 = m_io_AlarmStartTime3 = m_io_AlarmEndTime3 = "00:00:00";
    }
}
