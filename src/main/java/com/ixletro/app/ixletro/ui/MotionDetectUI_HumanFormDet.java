package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

/**
 * Human shape detection alarm. It owns the light and voice alarm schedules that
 * MotionDetectUI_TimeSet_HumanFormDet edits in place, and opens that editor for either of them.
 */
public class MotionDetectUI_HumanFormDet extends TpsBaseActivity {

	String m_device_id;

	/**
	 * Schedules shared with MotionDetectUI_TimeSet_HumanFormDet: mode 0 all day, 1 all night, 2 custom,
	 * and four "HH:mm:ss" ranges. onCreate resets them to all day and unset ranges.
	 */
	static int m_light_ScheduleMode;
	static String m_light_AlarmStartTime0;
	static String m_light_AlarmEndTime0;
	static String m_light_AlarmStartTime1;
	static String m_light_AlarmEndTime1;
	static String m_light_AlarmStartTime2;
	static String m_light_AlarmEndTime2;
	static String m_light_AlarmStartTime3;
	static String m_light_AlarmEndTime3;

	static int m_voice_ScheduleMode;
	static String m_voice_AlarmStartTime0;
	static String m_voice_AlarmEndTime0;
	static String m_voice_AlarmStartTime1;
	static String m_voice_AlarmEndTime1;
	static String m_voice_AlarmStartTime2;
	static String m_voice_AlarmEndTime2;
	static String m_voice_AlarmStartTime3;
	static String m_voice_AlarmEndTime3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_ui_schedule_owner);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.human_form_detect);
		m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
		initialTime();

		((MyRelativeLayout) findViewById(R.id.btnLeft_rl)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.light_alarm_time).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTimeSet(0);
			}
		});
		findViewById(R.id.voice_alarm_time).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTimeSet(1);
			}
		});
	}

	/** TimeSet 0 edits the light schedule, 1 the voice schedule. */
	private void openTimeSet(int timeSet) {
		Intent intent = new Intent(this, MotionDetectUI_TimeSet_HumanFormDet.class);
		intent.putExtra("TimeSet", timeSet);
		intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
		startActivity(intent);
	}

	private static void initialTime() {
		m_light_ScheduleMode = m_voice_ScheduleMode = 0;
		m_light_AlarmStartTime0 = m_light_AlarmEndTime0 = m_light_AlarmStartTime1 = m_light_AlarmEndTime1 = "00:00:00";
		m_light_AlarmStartTime2 = m_light_AlarmEndTime2 = m_light_AlarmStartTime3 = m_light_AlarmEndTime3 = "00:00:00";
		m_voice_AlarmStartTime0 = m_voice_AlarmEndTime0 = m_voice_AlarmStartTime1 = m_voice_AlarmEndTime1 = "00:00:00";
		m_voice_AlarmStartTime2 = m_voice_AlarmEndTime2 = m_voice_AlarmStartTime3 = m_voice_AlarmEndTime3 = "00:00:00";
	}
}
