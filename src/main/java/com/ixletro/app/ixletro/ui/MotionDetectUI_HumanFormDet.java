package com.ixletro.app.ixletro.ui;

import com.ixletro.app.lenovo.R;

/**
 * Human shape detection alarm. It owns the light and voice alarm schedules that
 * MotionDetectUI_TimeSet_HumanFormDet edits in place, and opens that editor for either of them.
 */
public class MotionDetectUI_HumanFormDet extends ScheduleOwnerActivity {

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
	int titleRes() {
		return R.string.human_form_detect;
	}

	@Override
	Class<?> timeSetScreen() {
		return MotionDetectUI_TimeSet_HumanFormDet.class;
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
