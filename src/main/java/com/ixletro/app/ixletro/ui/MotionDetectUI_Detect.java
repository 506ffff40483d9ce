package com.ixletro.app.ixletro.ui;

import com.ixletro.app.lenovo.R;

/**
 * Alarm settings of one smart-detection type (SmartDetectUI.SMART_DETECT_REGIONAL_INVASION or
 * SMART_DETECT_CROSS_DETECTION). It owns the light and voice alarm schedules that
 * MotionDetectUI_TimeSet_Detect edits in place, and opens that editor for either of them.
 */
public class MotionDetectUI_Detect extends ScheduleOwnerActivity {

	/**
	 * Schedules shared with MotionDetectUI_TimeSet_Detect: mode 0 all day, 1 all night, 2 custom,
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
	int titleRes() {
		int type = getIntent().getIntExtra(Constant.SMART_DETECT_TYPE, SmartDetectUI.SMART_DETECT_REGIONAL_INVASION);
		return type == SmartDetectUI.SMART_DETECT_CROSS_DETECTION ? R.string.cross_detection : R.string.region_detection;
	}

	@Override
	Class<?> timeSetScreen() {
		return MotionDetectUI_TimeSet_Detect.class;
	}

	@Override
	void initialTime() {
		m_light_ScheduleMode = m_voice_ScheduleMode = 0;
		m_light_AlarmStartTime0 = m_light_AlarmEndTime0 = m_light_AlarmStartTime1 = m_light_AlarmEndTime1 = "00:00:00";
		m_light_AlarmStartTime2 = m_light_AlarmEndTime2 = m_light_AlarmStartTime3 = m_light_AlarmEndTime3 = "00:00:00";
		m_voice_AlarmStartTime0 = m_voice_AlarmEndTime0 = m_voice_AlarmStartTime1 = m_voice_AlarmEndTime1 = "00:00:00";
		m_voice_AlarmStartTime2 = m_voice_AlarmEndTime2 = m_voice_AlarmStartTime3 = m_voice_AlarmEndTime3 = "00:00:00";
	}
}
