/*
 * Supplies the ScheduleOwnerActivity hooks for one smart-detection alarm configuration. The title
 * and the Type key attribute both come from the SMART_DETECT_TYPE extra, and the request uses
 * command 1544 with root SmartDetectAlarmConfig. readSettings copies the LightAlarm and AudioAlarm
 * elements into the static fields, settingsXml writes the same fields back in the same order, and
 * showSchedules passes each schedule's mode and first range for display.
 */
package com.ixletro.app.ixletro.ui;

import com.ixletro.app.lenovo.R;

import java.util.Map;

/**
 * Alarm settings of one smart-detection type (SmartDetectUI.SMART_DETECT_REGIONAL_INVASION or
 * SMART_DETECT_CROSS_DETECTION). It owns the light and voice alarm schedules that
 * MotionDetectUI_TimeSet_Detect edits in place, and opens that editor for either of them.
 */
public class MotionDetectUI_Detect extends ScheduleOwnerActivity {

	/**
	 * Schedules shared with MotionDetectUI_TimeSet_Detect: mode 0 all day, 1 all night, 2 custom,
	 * and four "HH:mm:ss" ranges. onCreate resets them to all day and unset ranges, the device's reply fills them.
	 */
	static int m_light_ScheduleMode;
	/**
	 * Light alarm schedule, read from and written to the LightAlarm element; start and end fields
	 * with the same digit form one range.
	 */
	static String m_light_AlarmStartTime0;
	static String m_light_AlarmEndTime0;
	static String m_light_AlarmStartTime1;
	static String m_light_AlarmEndTime1;
	static String m_light_AlarmStartTime2;
	static String m_light_AlarmEndTime2;
	static String m_light_AlarmStartTime3;
	static String m_light_AlarmEndTime3;

	/**
	 * Voice alarm schedule; in the device XML its element is AudioAlarm.
	 */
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
	protected int titleRes() {
		int type = getIntent().getIntExtra(Constant.SMART_DETECT_TYPE, SmartDetectUI.SMART_DETECT_REGIONAL_INVASION);
		// The extra falls back to regional invasion, so a missing extra or any value other than
		// cross detection gets the region detection title.
		return type == SmartDetectUI.SMART_DETECT_CROSS_DETECTION ? R.string.cross_detection : R.string.region_detection;
	}

	@Override
	protected Class<?> timeSetScreen() {
		return MotionDetectUI_TimeSet_Detect.class;
	}

	@Override
	protected void initialTime() {
		// Mode 0 and "00:00:00" everywhere give the screen values to show and send before the
		// device answers.
		m_light_ScheduleMode = m_voice_ScheduleMode = 0;
		m_light_AlarmStartTime0 = m_light_AlarmEndTime0 = m_light_AlarmStartTime1 = m_light_AlarmEndTime1 = "00:00:00";
		m_light_AlarmStartTime2 = m_light_AlarmEndTime2 = m_light_AlarmStartTime3 = m_light_AlarmEndTime3 = "00:00:00";
		m_voice_AlarmStartTime0 = m_voice_AlarmEndTime0 = m_voice_AlarmStartTime1 = m_voice_AlarmEndTime1 = "00:00:00";
		m_voice_AlarmStartTime2 = m_voice_AlarmEndTime2 = m_voice_AlarmStartTime3 = m_voice_AlarmEndTime3 = "00:00:00";
	}

	@Override
	protected int getCmd() {
		return 1544;
	}

	@Override
	protected String rootTag() {
		return "SmartDetectAlarmConfig";
	}

	/** One set of settings per smart detection type. */
	@Override
	protected String keyAttributes() {
		// Uses the same extra and default as titleRes, so the title and the requested type agree;
		// a type value of 3 gives ` Type="3"`, with the leading space and quotes included.
		return " Type=\"" + getIntent().getIntExtra(Constant.SMART_DETECT_TYPE, SmartDetectUI.SMART_DETECT_REGIONAL_INVASION) + "\"";
	}

	@Override
	protected void readSettings(Map<String, Map<String, String>> elements) {
		// LightAlarm feeds the m_light_ fields and AudioAlarm the m_voice_ fields: the mode first,
		// then the start and end of ranges 0 to 3 in turn.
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
	}

	@Override
	protected String settingsXml() {
		// Light comes before audio, each given as its mode and then the four start/end pairs in
		// range order; this argument order must match readSettings, or the ranges would swap.
		return scheduleXml("LightAlarm", m_light_ScheduleMode, m_light_AlarmStartTime0, m_light_AlarmEndTime0, m_light_AlarmStartTime1,
				m_light_AlarmEndTime1, m_light_AlarmStartTime2, m_light_AlarmEndTime2, m_light_AlarmStartTime3, m_light_AlarmEndTime3)
				+ scheduleXml("AudioAlarm", m_voice_ScheduleMode, m_voice_AlarmStartTime0, m_voice_AlarmEndTime0, m_voice_AlarmStartTime1,
				m_voice_AlarmEndTime1, m_voice_AlarmStartTime2, m_voice_AlarmEndTime2, m_voice_AlarmStartTime3, m_voice_AlarmEndTime3);
	}

	@Override
	protected void showSchedules() {
		// Only the mode and range 0 of each schedule are passed for display; ranges 1 to 3 are
		// kept and sent but not shown here.
		showSchedule(R.id.light_alarm_time, R.string.light_alarm_time, m_light_ScheduleMode, m_light_AlarmStartTime0, m_light_AlarmEndTime0);
		showSchedule(R.id.voice_alarm_time, R.string.voice_alarm_time, m_voice_ScheduleMode, m_voice_AlarmStartTime0, m_voice_AlarmEndTime0);
	}
}
