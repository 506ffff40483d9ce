package com.ixletro.app.ixletro.ui.face;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.ui.Constant;
import com.ixletro.app.ixletro.ui.MotionDetectUI_TimeSet_FaceSceneSet;
import com.ixletro.app.ixletro.ui.SettingUI_Face_Alarm_Type_Choose;
import com.ixletro.app.ixletro.ui.TpsBaseActivity;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import ipc.android.sdk.com.FaceAlarmType;

import java.util.ArrayList;
import java.util.List;

/**
 * Face scene protection settings. It owns the four schedules that
 * MotionDetectUI_TimeSet_FaceSceneSet edits in place (TimeSet 0 human-shape light, 1 sound and
 * light, 2 scene protection, 3 IO sound and light) and the alarm type list that
 * SettingUI_Face_Alarm_Type_Choose switches through m_this, and opens those screens.
 */
public class FaceSceneSet extends TpsBaseActivity {

    public static FaceSceneSet m_this;
    public List<FaceAlarmType> mFaceAlarmTypeList = new ArrayList<>();
    String m_device_id;

    /**
     * Mode 0 all day, 1 all night, 2 custom, and four "HH:mm:ss" ranges per schedule. onCreate
     * resets them to all day and unset ranges.
     */
    public static int m_light_ScheduleMode;
    public static String m_light_AlarmStartTime0;
    public static String m_light_AlarmEndTime0;
    public static String m_light_AlarmStartTime1;
    public static String m_light_AlarmEndTime1;
    public static String m_light_AlarmStartTime2;
    public static String m_light_AlarmEndTime2;
    public static String m_light_AlarmStartTime3;
    public static String m_light_AlarmEndTime3;

    public static int m_voice_ScheduleMode;
    public static String m_voice_AlarmStartTime0;
    public static String m_voice_AlarmEndTime0;
    public static String m_voice_AlarmStartTime1;
    public static String m_voice_AlarmEndTime1;
    public static String m_voice_AlarmStartTime2;
    public static String m_voice_AlarmEndTime2;
    public static String m_voice_AlarmStartTime3;
    public static String m_voice_AlarmEndTime3;

    public static int m_scene_ScheduleMode;
    public static String m_scene_AlarmStartTime0;
    public static String m_scene_AlarmEndTime0;
    public static String m_scene_AlarmStartTime1;
    public static String m_scene_AlarmEndTime1;
    public static String m_scene_AlarmStartTime2;
    public static String m_scene_AlarmEndTime2;
    public static String m_scene_AlarmStartTime3;
    public static String m_scene_AlarmEndTime3;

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
        super.onCreate(savedInstanceState);
        m_this = this;
        setContentView(R.layout.setting_ui_schedule_owner);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.face_scene_set);
        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        initialTime();

        ((MyRelativeLayout) findViewById(R.id.btnLeft_rl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int[] rows = {R.id.light_alarm_time, R.id.voice_alarm_time, R.id.scene_alarm_time, R.id.io_alarm_time};
        for (int i = 0; i < rows.length; i++) {
            final int timeSet = i;
            findViewById(rows[i]).setVisibility(View.VISIBLE);
            findViewById(rows[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FaceSceneSet.this, MotionDetectUI_TimeSet_FaceSceneSet.class);
                    intent.putExtra("TimeSet", timeSet);
                    intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
                    startActivity(intent);
                }
            });
        }
        findViewById(R.id.scene_alarm_type).setVisibility(View.VISIBLE);
        findViewById(R.id.scene_alarm_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FaceSceneSet.this, SettingUI_Face_Alarm_Type_Choose.class);
                intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
                startActivity(intent);
            }
        });
    }

    private static void initialTime() {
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
