/*
 * Lets the user choose when motion detection raises either the light alarm or the voice alarm. The
 * choices are all day, all night, or up to four custom start–end ranges, each held as an
 * "HH:mm:ss" string. Every value lives in static fields of MotionDetectUI_Detect, and the intent
 * extra "TimeSet" picks which set all methods read and write. onCreate snapshots that set,
 * initWidget wires the radio group and the eight time labels, and loadData then fills them. Each
 * label opens a DatetimeView whose result is written straight into the static field and rolled
 * back if checkTimeValid rejects it. Leaving goes through exitHint, which keeps the edits, holds
 * the screen open for correction, or writes the snapshot back.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.DatetimeView;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Implements OnClickListener so the eight time labels share the single onClick dispatcher; the
 * left button and the radio group use their own anonymous listeners instead.
 */
public class MotionDetectUI_TimeSet_Detect extends TpsBaseActivity implements OnClickListener	{

	String m_device_id;
	/**
	 * The three schedule choices. loadData checks one of them, and that in turn drives the group
	 * listener, which sets m_schedule_mode and the visibility of the range rows.
	 */
	RadioButton m_schedule_all_day;
	RadioButton m_schedule_all_night;
	RadioButton m_schedule_customize;
	/**
	 * Clickable labels for the start and end of each of the four custom ranges. Each shows the
	 * stored string for its range, or is hidden when that string is null or empty.
	 */
	TextView m_alarm_time_area0_start;
	TextView m_alarm_time_area0_end;
	TextView m_alarm_time_area1_start;
	TextView m_alarm_time_area1_end;
	TextView m_alarm_time_area2_start;
	TextView m_alarm_time_area2_end;
	TextView m_alarm_time_area3_start;
	TextView m_alarm_time_area3_end;

	/**
	 * Any value other than 0 selects the voice fields, here and in every branch below, so only 0
	 * is special.
	 */
	int m_time_set_type = 0; // 0 为 灯光， 1为铃声
	/**
	 * Snapshot of the chosen set, taken once in onCreate. restoreDefaultValue and
	 * restoreDefaultValue_time copy it back so that leaving can undo the edits made on this
	 * screen.
	 */
	int m_default_ScheduleMode;
	/**
	 * Start and end strings of ranges 0 to 3 as they were on entry, kept in the same order as the
	 * static fields they mirror.
	 */
	String m_default_AlarmStartTime0 ;
	String m_default_AlarmEndTime0   ;
	String m_default_AlarmStartTime1 ;
	String m_default_AlarmEndTime1   ;
	String m_default_AlarmStartTime2 ;
	String m_default_AlarmEndTime2   ;
	String m_default_AlarmStartTime3 ;
	String m_default_AlarmEndTime3   ;

	/**
	 * Mirrors the checked radio button: 0 all day, 1 all night, 2 custom ranges. exitHint reads it
	 * to decide which checks and restores run.
	 */
	int m_schedule_mode = 0;


	/**
	 * TimeSet is read first because the title, the snapshot and every later read or write of the
	 * static fields depend on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;

		Intent intent = getIntent() ;
		// Defaults to 0, the light set, when the extra is absent.
		m_time_set_type = intent.getIntExtra("TimeSet", 0) ;
		setContentView(R.layout.motion_detect_time_set_ui) ;
		// Only the title differs between the two alarm kinds; the layout and widgets are the same.
		if(m_time_set_type == 0)
			((TextView)findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.light_alarm_time)) ;
		else
			((TextView)findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.voice_alarm_time)) ;

		// Taken before initWidget so the snapshot reflects the static fields as they stood on
		// entry, ahead of any write made by loadData or the listeners.
		saveDefaultValue() ;

		initWidget() ;
	}

	@Override
	protected void onResume() {
		super.onResume() ;
		// Registers m_handler with the LibImpl singleton on each resume; onDestroy removes it.
		LibImpl.getInstance().addHandler(m_handler);
	}

	/**
	 * Copies the current schedule mode and all eight range strings of the chosen set into the
	 * m_default_ fields. Strings are immutable, so keeping the references is enough to preserve
	 * the old values after the static fields are reassigned.
	 */
	private void saveDefaultValue() {
		if(m_time_set_type == 0) {
			m_default_ScheduleMode = MotionDetectUI_Detect.m_light_ScheduleMode ;
			m_default_AlarmStartTime0 = MotionDetectUI_Detect.m_light_AlarmStartTime0 ;
			m_default_AlarmEndTime0   = MotionDetectUI_Detect.m_light_AlarmEndTime0   ;
			m_default_AlarmStartTime1 = MotionDetectUI_Detect.m_light_AlarmStartTime1 ;
			m_default_AlarmEndTime1   = MotionDetectUI_Detect.m_light_AlarmEndTime1   ;
			m_default_AlarmStartTime2 = MotionDetectUI_Detect.m_light_AlarmStartTime2 ;
			m_default_AlarmEndTime2   = MotionDetectUI_Detect.m_light_AlarmEndTime2   ;
			m_default_AlarmStartTime3 = MotionDetectUI_Detect.m_light_AlarmStartTime3 ;
			m_default_AlarmEndTime3   = MotionDetectUI_Detect.m_light_AlarmEndTime3   ;
		}
		else {
			m_default_ScheduleMode = MotionDetectUI_Detect.m_voice_ScheduleMode ;
			m_default_AlarmStartTime0 = MotionDetectUI_Detect.m_voice_AlarmStartTime0 ;
			m_default_AlarmEndTime0   = MotionDetectUI_Detect.m_voice_AlarmEndTime0   ;
			m_default_AlarmStartTime1 = MotionDetectUI_Detect.m_voice_AlarmStartTime1 ;
			m_default_AlarmEndTime1   = MotionDetectUI_Detect.m_voice_AlarmEndTime1   ;
			m_default_AlarmStartTime2 = MotionDetectUI_Detect.m_voice_AlarmStartTime2 ;
			m_default_AlarmEndTime2   = MotionDetectUI_Detect.m_voice_AlarmEndTime2   ;
			m_default_AlarmStartTime3 = MotionDetectUI_Detect.m_voice_AlarmStartTime3 ;
			m_default_AlarmEndTime3   = MotionDetectUI_Detect.m_voice_AlarmEndTime3   ;
		}
	}

	/**
	 * Writes back the snapshot's schedule mode and then all eight range strings. Used when the
	 * user abandons a custom schedule that failed the exit check, so the static fields end as they
	 * were on entry.
	 */
	private void restoreDefaultValue() {
		if(m_time_set_type == 0) {
			MotionDetectUI_Detect.m_light_ScheduleMode = m_default_ScheduleMode ;
		}
		else {
			MotionDetectUI_Detect.m_voice_ScheduleMode = m_default_ScheduleMode ;
		}

		restoreDefaultValue_time() ;
	}

	/**
	 * Writes back only the eight range strings and leaves the schedule mode as currently chosen.
	 * exitHint uses it when a non-custom mode is kept, so range edits made before switching away
	 * from custom do not persist.
	 */
	private void restoreDefaultValue_time() {
		if(m_time_set_type == 0) {
			MotionDetectUI_Detect.m_light_AlarmStartTime0 = m_default_AlarmStartTime0 ;
			MotionDetectUI_Detect.m_light_AlarmEndTime0   = m_default_AlarmEndTime0   ;
			MotionDetectUI_Detect.m_light_AlarmStartTime1 = m_default_AlarmStartTime1 ;
			MotionDetectUI_Detect.m_light_AlarmEndTime1   = m_default_AlarmEndTime1   ;
			MotionDetectUI_Detect.m_light_AlarmStartTime2 = m_default_AlarmStartTime2 ;
			MotionDetectUI_Detect.m_light_AlarmEndTime2   = m_default_AlarmEndTime2   ;
			MotionDetectUI_Detect.m_light_AlarmStartTime3 = m_default_AlarmStartTime3 ;
			MotionDetectUI_Detect.m_light_AlarmEndTime3   = m_default_AlarmEndTime3   ;
		}
		else {
			MotionDetectUI_Detect.m_voice_AlarmStartTime0 = m_default_AlarmStartTime0 ;
			MotionDetectUI_Detect.m_voice_AlarmEndTime0   = m_default_AlarmEndTime0   ;
			MotionDetectUI_Detect.m_voice_AlarmStartTime1 = m_default_AlarmStartTime1 ;
			MotionDetectUI_Detect.m_voice_AlarmEndTime1   = m_default_AlarmEndTime1   ;
			MotionDetectUI_Detect.m_voice_AlarmStartTime2 = m_default_AlarmStartTime2 ;
			MotionDetectUI_Detect.m_voice_AlarmEndTime2   = m_default_AlarmEndTime2   ;
			MotionDetectUI_Detect.m_voice_AlarmStartTime3 = m_default_AlarmStartTime3 ;
			MotionDetectUI_Detect.m_voice_AlarmEndTime3   = m_default_AlarmEndTime3   ;
		}
	}

	/**
	 * Single exit path for the back key and the left button. Custom mode (2) with ranges that fail
	 * checkTimeValidLast raises a two-button dialog; any other state finishes at once. Example:
	 * custom ranges 08:00:00–10:00:00 and 09:00:00–12:00:00 overlap, so the dialog appears instead
	 * of closing.
	 */
	private void exitHint()
	{
		if(m_schedule_mode == 2 && checkTimeValidLast() == false)
		{
			// The first button keeps the screen open, and the second discards every change made
			// here.
			MyTipDialog.popDialog(
					MotionDetectUI_TimeSet_Detect.this,
					R.string.alarm_time_format_invalid_title,
					this.T(R.string.alarm_time_format_invalid_restore),
					R.string.alarm_time_format_invalid_ok,
					R.string.alarm_time_format_invalid_cancel,
					new MyTipDialog.IDialogMethod(){

						// No code runs here, so the activity stays open and the user can correct
						// the ranges.
						@Override
						public void sure() {
						}

						@Override
						public void cancel() {
							// Restores both the mode and the times before finishing, so nothing
							// chosen on this screen survives.
							restoreDefaultValue() ;
							finish() ;
						}
					}) ;
		}
		else {
			// Modes 0 and 1 keep the newly picked mode but drop any range edits; a custom schedule
			// that passed the exit check keeps everything.
			if(m_schedule_mode != 2)
				restoreDefaultValue_time() ;

			finish() ;
		}
	}

	@Override
	public void onBackPressed()	{
		// Back runs the same exit checks as the left button instead of finishing directly.
		exitHint() ;
	}

	@Override
	protected void onDestroy()
	{
		LibImpl.getInstance().removeHandler(m_handler) ;
		super.onDestroy() ;
	}

	/**
	 * Wires the back button, the radio group and the time labels, then calls loadData last. The
	 * group listener must already be attached when loadData checks a button, so that the change
	 * shows or hides the range rows.
	 */
	protected void initWidget()	{
		// btnLeft
		findViewById(R.id.btnLeft_rl).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view)	{
				exitHint() ;
			}
		});

		m_device_id = this.getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
		// radio_btn_group
		m_schedule_all_day = (RadioButton)findViewById(R.id.btn_schedule_all_day);
		m_schedule_all_night = (RadioButton)findViewById(R.id.btn_schedule_all_night);
		m_schedule_customize = (RadioButton)findViewById(R.id.btn_schedule_customize);
		((RadioGroup)findViewById(R.id.btn_group_method_schedule)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int checked_id) {
				// Maps the checked button id to m_schedule_mode and writes it at once into the
				// static field of the chosen set, so the mode change is live before the screen
				// closes. exitHint may later undo it.
				if(R.id.btn_schedule_all_day == checked_id) {
					m_schedule_mode = 0 ;
				}
				else if(R.id.btn_schedule_all_night == checked_id) {
					m_schedule_mode = 1 ;
				}
				else if(R.id.btn_schedule_customize == checked_id) {
					m_schedule_mode = 2 ;
				}

				if(m_time_set_type == 0)
					MotionDetectUI_Detect.m_light_ScheduleMode = m_schedule_mode ;
				else
					MotionDetectUI_Detect.m_voice_ScheduleMode = m_schedule_mode ;

				// Only custom mode shows the format hint and the four range rows; modes 0 and 1
				// hide them with GONE so they take no space.
				if(m_schedule_mode == 2)	{
					findViewById(R.id.alarm_time_format_hint).setVisibility(View.VISIBLE) ;
					findViewById(R.id.tr_alarm_time_area0).setVisibility(View.VISIBLE) ;
					findViewById(R.id.tr_alarm_time_area1).setVisibility(View.VISIBLE) ;
					findViewById(R.id.tr_alarm_time_area2).setVisibility(View.VISIBLE) ;
					findViewById(R.id.tr_alarm_time_area3).setVisibility(View.VISIBLE) ;
				}
				else {
					findViewById(R.id.alarm_time_format_hint).setVisibility(View.GONE) ;
					findViewById(R.id.tr_alarm_time_area0).setVisibility(View.GONE) ;
					findViewById(R.id.tr_alarm_time_area1).setVisibility(View.GONE) ;
					findViewById(R.id.tr_alarm_time_area2).setVisibility(View.GONE) ;
					findViewById(R.id.tr_alarm_time_area3).setVisibility(View.GONE) ;
				}
			}
		}) ;

		m_alarm_time_area0_start = (TextView)findViewById(R.id.alarm_time_area0_start) ;
		m_alarm_time_area0_end = (TextView)findViewById(R.id.alarm_time_area0_end) ;
		m_alarm_time_area1_start = (TextView)findViewById(R.id.alarm_time_area1_start) ;
		m_alarm_time_area1_end = (TextView)findViewById(R.id.alarm_time_area1_end) ;
		m_alarm_time_area2_start = (TextView)findViewById(R.id.alarm_time_area2_start) ;
		m_alarm_time_area2_end = (TextView)findViewById(R.id.alarm_time_area2_end) ;
		m_alarm_time_area3_start = (TextView)findViewById(R.id.alarm_time_area3_start) ;
		m_alarm_time_area3_end = (TextView)findViewById(R.id.alarm_time_area3_end) ;

		// setFlags replaces the paint's whole flag set with underline plus anti-aliasing, giving
		// the time labels a link-like look.
		m_alarm_time_area0_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG) ;
		m_alarm_time_area0_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG) ;
		m_alarm_time_area1_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG) ;
		m_alarm_time_area1_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG) ;
		m_alarm_time_area2_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG) ;
		m_alarm_time_area2_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG) ;
		m_alarm_time_area3_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG) ;
		m_alarm_time_area3_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG) ;

		// All eight labels route to this activity's onClick, which dispatches on the view id.
		m_alarm_time_area0_start.setOnClickListener(this) ;
		m_alarm_time_area0_end.setOnClickListener(this) ;
		m_alarm_time_area1_start.setOnClickListener(this) ;
		m_alarm_time_area1_end.setOnClickListener(this) ;
		m_alarm_time_area2_start.setOnClickListener(this) ;
		m_alarm_time_area2_end.setOnClickListener(this) ;
		m_alarm_time_area3_start.setOnClickListener(this) ;
		m_alarm_time_area3_end.setOnClickListener(this) ;

		loadData() ;
	}


	/**
	 * Reads the mode and range strings from the chosen set of static fields into the widgets. A
	 * mode outside 0 to 2 checks no button, so m_schedule_mode keeps the raw value just read and
	 * the rows stay as the layout declares them.
	 */
	public void loadData() {
		if(this.m_time_set_type == 0) {
			m_schedule_mode = MotionDetectUI_Detect.m_light_ScheduleMode ;
		}
		else {
			m_schedule_mode = MotionDetectUI_Detect.m_voice_ScheduleMode ;
		}

		// setChecked fires the group listener attached in initWidget when the button's state
		// changes, and that listener sets the rows' visibility.
		if(0 == m_schedule_mode)	{
			m_schedule_all_day.setChecked(true) ;
		}
		else if(1 == m_schedule_mode) {
			m_schedule_all_night.setChecked(true) ;
		}
		else if(2 == m_schedule_mode) {
			m_schedule_customize.setChecked(true) ;
		}

		if(m_time_set_type == 0) {
			// A null or empty range string hides its label rather than showing blank text, so that
			// label cannot be tapped. A non-empty string is shown exactly as stored.
			if(MotionDetectUI_Detect.m_light_AlarmStartTime0 == null || MotionDetectUI_Detect.m_light_AlarmStartTime0.isEmpty()) {
				m_alarm_time_area0_start.setVisibility(View.GONE) ;
			}
			else {
				m_alarm_time_area0_start.setText(MotionDetectUI_Detect.m_light_AlarmStartTime0) ;
			}

			if(MotionDetectUI_Detect.m_light_AlarmEndTime0 == null || MotionDetectUI_Detect.m_light_AlarmEndTime0.isEmpty()) {
				m_alarm_time_area0_end.setVisibility(View.GONE) ;
			}
			else {
				m_alarm_time_area0_end.setText(MotionDetectUI_Detect.m_light_AlarmEndTime0) ;
			}

			if(MotionDetectUI_Detect.m_light_AlarmStartTime1 == null || MotionDetectUI_Detect.m_light_AlarmStartTime1.isEmpty()) {
				m_alarm_time_area1_start.setVisibility(View.GONE) ;
			}
			else {
				m_alarm_time_area1_start.setText(MotionDetectUI_Detect.m_light_AlarmStartTime1) ;
			}

			if(MotionDetectUI_Detect.m_light_AlarmEndTime1 == null || MotionDetectUI_Detect.m_light_AlarmEndTime1.isEmpty()) {
				m_alarm_time_area1_end.setVisibility(View.GONE) ;
			}
			else {
				m_alarm_time_area1_end.setText(MotionDetectUI_Detect.m_light_AlarmEndTime1) ;
			}

			if(MotionDetectUI_Detect.m_light_AlarmStartTime2 == null || MotionDetectUI_Detect.m_light_AlarmStartTime2.isEmpty()) {
				m_alarm_time_area2_start.setVisibility(View.GONE) ;
			}
			else {
				m_alarm_time_area2_start.setText(MotionDetectUI_Detect.m_light_AlarmStartTime2) ;
			}

			if(MotionDetectUI_Detect.m_light_AlarmEndTime2 == null || MotionDetectUI_Detect.m_light_AlarmEndTime2.isEmpty()) {
				m_alarm_time_area2_end.setVisibility(View.GONE) ;
			}
			else {
				m_alarm_time_area2_end.setText(MotionDetectUI_Detect.m_light_AlarmEndTime2) ;
			}

			if(MotionDetectUI_Detect.m_light_AlarmStartTime3 == null || MotionDetectUI_Detect.m_light_AlarmStartTime3.isEmpty()) {
				m_alarm_time_area3_start.setVisibility(View.GONE) ;
			}
			else {
				m_alarm_time_area3_start.setText(MotionDetectUI_Detect.m_light_AlarmStartTime3) ;
			}

			if(MotionDetectUI_Detect.m_light_AlarmEndTime3 == null || MotionDetectUI_Detect.m_light_AlarmEndTime3.isEmpty()) {
				m_alarm_time_area3_end.setVisibility(View.GONE) ;
			}
			else {
				m_alarm_time_area3_end.setText(MotionDetectUI_Detect.m_light_AlarmEndTime3) ;
			}
		}
		else {
			// Same per-label rule as the light branch, applied to the voice fields.
			if(MotionDetectUI_Detect.m_voice_AlarmStartTime0 == null || MotionDetectUI_Detect.m_voice_AlarmStartTime0.isEmpty()) {
				m_alarm_time_area0_start.setVisibility(View.GONE) ;
			}
			else {
				m_alarm_time_area0_start.setText(MotionDetectUI_Detect.m_voice_AlarmStartTime0) ;
			}

			if(MotionDetectUI_Detect.m_voice_AlarmEndTime0 == null || MotionDetectUI_Detect.m_voice_AlarmEndTime0.isEmpty()) {
				m_alarm_time_area0_end.setVisibility(View.GONE) ;
			}
			else {
				m_alarm_time_area0_end.setText(MotionDetectUI_Detect.m_voice_AlarmEndTime0) ;
			}

			if(MotionDetectUI_Detect.m_voice_AlarmStartTime1 == null || MotionDetectUI_Detect.m_voice_AlarmStartTime1.isEmpty()) {
				m_alarm_time_area1_start.setVisibility(View.GONE) ;
			}
			else {
				m_alarm_time_area1_start.setText(MotionDetectUI_Detect.m_voice_AlarmStartTime1) ;
			}

			if(MotionDetectUI_Detect.m_voice_AlarmEndTime1 == null || MotionDetectUI_Detect.m_voice_AlarmEndTime1.isEmpty()) {
				m_alarm_time_area1_end.setVisibility(View.GONE) ;
			}
			else {
				m_alarm_time_area1_end.setText(MotionDetectUI_Detect.m_voice_AlarmEndTime1) ;
			}

			if(MotionDetectUI_Detect.m_voice_AlarmStartTime2 == null || MotionDetectUI_Detect.m_voice_AlarmStartTime2.isEmpty()) {
				m_alarm_time_area2_start.setVisibility(View.GONE) ;
			}
			else {
				m_alarm_time_area2_start.setText(MotionDetectUI_Detect.m_voice_AlarmStartTime2) ;
			}

			if(MotionDetectUI_Detect.m_voice_AlarmEndTime2 == null || MotionDetectUI_Detect.m_voice_AlarmEndTime2.isEmpty()) {
				m_alarm_time_area2_end.setVisibility(View.GONE) ;
			}
			else {
				m_alarm_time_area2_end.setText(MotionDetectUI_Detect.m_voice_AlarmEndTime2) ;
			}

			if(MotionDetectUI_Detect.m_voice_AlarmStartTime3 == null || MotionDetectUI_Detect.m_voice_AlarmStartTime3.isEmpty()) {
				m_alarm_time_area3_start.setVisibility(View.GONE) ;
			}
			else {
				m_alarm_time_area3_start.setText(MotionDetectUI_Detect.m_voice_AlarmStartTime3) ;
			}

			if(MotionDetectUI_Detect.m_voice_AlarmEndTime3 == null || MotionDetectUI_Detect.m_voice_AlarmEndTime3.isEmpty()) {
				m_alarm_time_area3_end.setVisibility(View.GONE) ;
			}
			else {
				m_alarm_time_area3_end.setText(MotionDetectUI_Detect.m_voice_AlarmEndTime3) ;
			}
		}
	}

	/**
	 * Sends each label's click to its own picker method; a click from any other view id matches no
	 * case and does nothing.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.alarm_time_area0_start :
			onArea0StartTime() ;
			break ;
		case R.id.alarm_time_area0_end :
			onArea0EndTime() ;
			break ;
		case R.id.alarm_time_area1_start :
			onArea1StartTime() ;
			break ;
		case R.id.alarm_time_area1_end :
			onArea1EndTime() ;
			break ;
		case R.id.alarm_time_area2_start :
			onArea2StartTime() ;
			break ;
		case R.id.alarm_time_area2_end :
			onArea2EndTime() ;
			break ;
		case R.id.alarm_time_area3_start :
			onArea3StartTime() ;
			break ;
		case R.id.alarm_time_area3_end :
			onArea3EndTime() ;
			break ;
		}
	}

	/**
	 * Opens a time picker seeded with the stored start of range 0. Only a three-part value such as
	 * "08:30:00" seeds hour 8, minute 30, second 0; anything else leaves the picker at 00:00:00.
	 * The picked time is written into the static field first, so checkTimeValid sees the
	 * candidate, and the old string is put back if the check fails.
	 */
	private void onArea0StartTime() {
		String start_time_all ;
		if(m_time_set_type == 0) {
			start_time_all = MotionDetectUI_Detect.m_light_AlarmStartTime0 ;
		}
		else {
			start_time_all = MotionDetectUI_Detect.m_voice_AlarmStartTime0 ;
		}
		// Labels for null or empty strings were hidden by loadData, so a click reaches here only
		// for a range that had text when the screen loaded.
		String[] as = start_time_all.split(":") ;
		int hour = 0 ;
		int minute = 0 ;
		int second = 0 ;
		if(as.length == 3) {
			hour = Global.StringToInt(as[0]) ;
			minute = Global.StringToInt(as[1]) ;
			second = Global.StringToInt(as[2]) ;
		}

		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show() ;
		dtv.setShowTime() ;
		dtv.setTime(hour, minute, second) ;
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				// HH:mm:ss with Locale.US gives 24-hour, two-digit ASCII fields, the exact shape
				// that split(":") and the "00:00:00" comparisons in checkStartEndValid expect.
				SimpleDateFormat dateformat1=new SimpleDateFormat("HH:mm:ss", Locale.US);
				if(m_time_set_type == 0) {
					String old_time = MotionDetectUI_Detect.m_light_AlarmStartTime0 ;
					// checkTimeValid reads only the static fields, so the candidate must be stored
					// there before the check.
					MotionDetectUI_Detect.m_light_AlarmStartTime0 = dateformat1.format(dtv.getValue()) ; //暂时存起来
					// Mode 0 checks all four ranges, not only this one, so an older out-of-order
					// range also blocks this edit. On failure, checkTimeValid has already shown a
					// toast.
					if(checkTimeValid(0) == false)
					{
						// Rolls back so a rejected pick leaves both the static field and the label
						// unchanged.
						MotionDetectUI_Detect.m_light_AlarmStartTime0 = old_time ;
						return ;
					}

					// The label is updated only after the value passes, which keeps it in step
					// with the static field.
					m_alarm_time_area0_start.setText(MotionDetectUI_Detect.m_light_AlarmStartTime0) ;
				}
				else {
					String old_time = MotionDetectUI_Detect.m_voice_AlarmStartTime0 ;
					MotionDetectUI_Detect.m_voice_AlarmStartTime0 = dateformat1.format(dtv.getValue()) ;
					if(checkTimeValid(0) == false)
					{
						MotionDetectUI_Detect.m_voice_AlarmStartTime0 = old_time ;
						return ;
					}

					m_alarm_time_area0_start.setText(MotionDetectUI_Detect.m_voice_AlarmStartTime0) ;
				}
			}
			// Cancelling the picker changes nothing, because the static field was never touched.
			@Override
			public void onCancel() {
			}
		});
	}
	/**
	 * Same flow as onArea0StartTime, for the end of range 0. An end of 00:00:00 passes for this
	 * pair, because checkStartEndValid in mode 0 treats such an end as an unused range.
	 */
	private void onArea0EndTime() {
		String end_time_all ;
		if(m_time_set_type == 0) {
			end_time_all = MotionDetectUI_Detect.m_light_AlarmEndTime0 ;
		}
		else {
			end_time_all = MotionDetectUI_Detect.m_voice_AlarmEndTime0 ;
		}
		String[] as = end_time_all.split(":") ;
		int hour = 0 ;
		int minute = 0 ;
		int second = 0 ;
		if(as.length == 3) {
			hour = Global.StringToInt(as[0]) ;
			minute = Global.StringToInt(as[1]) ;
			second = Global.StringToInt(as[2]) ;
		}
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show() ;
		dtv.setShowTime() ;
		dtv.setTime(hour, minute, second) ;
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat dateformat1=new SimpleDateFormat("HH:mm:ss", Locale.US);
				if(m_time_set_type == 0) {
					String old_time = MotionDetectUI_Detect.m_light_AlarmEndTime0 ;
					MotionDetectUI_Detect.m_light_AlarmEndTime0 = dateformat1.format(dtv.getValue()) ;

					if(checkTimeValid(0) == false)
					{
						MotionDetectUI_Detect.m_light_AlarmEndTime0 = old_time ;
						return ;
					}

					m_alarm_time_area0_end.setText(MotionDetectUI_Detect.m_light_AlarmEndTime0) ;
				}
				else {
					String old_time = MotionDetectUI_Detect.m_voice_AlarmEndTime0 ;
					MotionDetectUI_Detect.m_voice_AlarmEndTime0 = dateformat1.format(dtv.getValue()) ;
					if(checkTimeValid(0) == false)
					{
						MotionDetectUI_Detect.m_voice_AlarmEndTime0 = old_time ;
						return ;
					}

					m_alarm_time_area0_end.setText(MotionDetectUI_Detect.m_voice_AlarmEndTime0) ;
				}
			}
			@Override
			public void onCancel() {
			}
		});
	}
	/**
	 * Start of range 1, with the same pattern: seed the picker, write tentatively, validate every
	 * range with checkTimeValid(0), and roll back on failure.
	 */
	private void onArea1StartTime() {
		String start_time_all ;
		if(m_time_set_type == 0) {
			start_time_all = MotionDetectUI_Detect.m_light_AlarmStartTime1 ;
		}
		else {
			start_time_all = MotionDetectUI_Detect.m_voice_AlarmStartTime1 ;
		}
		String[] as = start_time_all.split(":") ;
		int hour = 0 ;
		int minute = 0 ;
		int second = 0 ;
		if(as.length == 3) {
			hour = Global.StringToInt(as[0]) ;
			minute = Global.StringToInt(as[1]) ;
			second = Global.StringToInt(as[2]) ;
		}
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show() ;
		dtv.setShowTime() ;
		dtv.setTime(hour, minute, second) ;
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat dateformat1=new SimpleDateFormat("HH:mm:ss", Locale.US);
				if(m_time_set_type == 0) {
					String old_time = MotionDetectUI_Detect.m_light_AlarmStartTime1 ;
					MotionDetectUI_Detect.m_light_AlarmStartTime1 = dateformat1.format(dtv.getValue()) ;

					if(checkTimeValid(0) == false)
					{
						MotionDetectUI_Detect.m_light_AlarmStartTime1 = old_time ;
						return ;
					}

					m_alarm_time_area1_start.setText(MotionDetectUI_Detect.m_light_AlarmStartTime1) ;
				}
				else {
					String old_time = MotionDetectUI_Detect.m_voice_AlarmStartTime1 ;
					MotionDetectUI_Detect.m_voice_AlarmStartTime1 = dateformat1.format(dtv.getValue()) ;

					if(checkTimeValid(0) == false)
					{
						MotionDetectUI_Detect.m_voice_AlarmStartTime1 = old_time ;
						return ;
					}

					m_alarm_time_area1_start.setText(MotionDetectUI_Detect.m_voice_AlarmStartTime1) ;
				}
			}
			@Override
			public void onCancel() {
			}
		});
	}
	/**
	 * End of range 1. Example: a start of 09:00:00 (32400 s) with a new end of 08:00:00 (28800 s)
	 * fails the start-before-end test, so the old end is restored.
	 */
	private void onArea1EndTime() {
		String end_time_all ;
		if(m_time_set_type == 0) {
			end_time_all = MotionDetectUI_Detect.m_light_AlarmEndTime1 ;
		}
		else {
			end_time_all = MotionDetectUI_Detect.m_voice_AlarmEndTime1 ;
		}
		String[] as = end_time_all.split(":") ;
		int hour = 0 ;
		int minute = 0 ;
		int second = 0 ;
		if(as.length == 3) {
			hour = Global.StringToInt(as[0]) ;
			minute = Global.StringToInt(as[1]) ;
			second = Global.StringToInt(as[2]) ;
		}
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show() ;
		dtv.setShowTime() ;
		dtv.setTime(hour, minute, second) ;
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat dateformat1=new SimpleDateFormat("HH:mm:ss", Locale.US);
				if(m_time_set_type == 0) {
					String old_time = MotionDetectUI_Detect.m_light_AlarmEndTime1 ;
					MotionDetectUI_Detect.m_light_AlarmEndTime1 = dateformat1.format(dtv.getValue()) ;

					if(checkTimeValid(0) == false)
					{
						MotionDetectUI_Detect.m_light_AlarmEndTime1 = old_time ;
						return ;
					}

					m_alarm_time_area1_end.setText(MotionDetectUI_Detect.m_light_AlarmEndTime1) ;
				}
				else {
					String old_time = MotionDetectUI_Detect.m_voice_AlarmEndTime1 ;
					MotionDetectUI_Detect.m_voice_AlarmEndTime1 = dateformat1.format(dtv.getValue()) ;

					if(checkTimeValid(0) == false)
					{
						MotionDetectUI_Detect.m_voice_AlarmEndTime1 = old_time ;
						return ;
					}

					m_alarm_time_area1_end.setText(MotionDetectUI_Detect.m_voice_AlarmEndTime1) ;
				}
			}
			@Override
			public void onCancel() {
			}
		});
	}
	/**
	 * Start of range 2. A start equal to its end, such as 10:00:00 and 10:00:00, is rejected
	 * because the comparison is strict.
	 */
	private void onArea2StartTime() {
		String start_time_all ;
		if(m_time_set_type == 0) {
			start_time_all = MotionDetectUI_Detect.m_light_AlarmStartTime2 ;
		}
		else {
			start_time_all = MotionDetectUI_Detect.m_voice_AlarmStartTime2 ;
		}
		String[] as = start_time_all.split(":") ;
		int hour = 0 ;
		int minute = 0 ;
		int second = 0 ;
		if(as.length == 3) {
			hour = Global.StringToInt(as[0]) ;
			minute = Global.StringToInt(as[1]) ;
			second = Global.StringToInt(as[2]) ;
		}
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show() ;
		dtv.setShowTime() ;
		dtv.setTime(hour, minute, second) ;
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat dateformat1=new SimpleDateFormat("HH:mm:ss", Locale.US);
				if(m_time_set_type == 0) {
					String old_time = MotionDetectUI_Detect.m_light_AlarmStartTime2 ;
					MotionDetectUI_Detect.m_light_AlarmStartTime2 = dateformat1.format(dtv.getValue()) ;

					if(checkTimeValid(0) == false)
					{
						MotionDetectUI_Detect.m_light_AlarmStartTime2 = old_time ;
						return ;
					}

					m_alarm_time_area2_start.setText(MotionDetectUI_Detect.m_light_AlarmStartTime2) ;
				}
				else {
					String old_time = MotionDetectUI_Detect.m_voice_AlarmStartTime2 ;
					MotionDetectUI_Detect.m_voice_AlarmStartTime2 = dateformat1.format(dtv.getValue()) ;

					if(checkTimeValid(0) == false)
					{
						MotionDetectUI_Detect.m_voice_AlarmStartTime2 = old_time ;
						return ;
					}

					m_alarm_time_area2_start.setText(MotionDetectUI_Detect.m_voice_AlarmStartTime2) ;
				}
			}
			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * End of range 2, following the same write, check and roll-back order as the other pickers.
	 */
	private void onArea2EndTime() {
		String end_time_all ;
		if(m_time_set_type == 0) {
			end_time_all = MotionDetectUI_Detect.m_light_AlarmEndTime2 ;
		}
		else {
			end_time_all = MotionDetectUI_Detect.m_voice_AlarmEndTime2 ;
		}
		String[] as = end_time_all.split(":") ;
		int hour = 0 ;
		int minute = 0 ;
		int second = 0 ;
		if(as.length == 3) {
			hour = Global.StringToInt(as[0]) ;
			minute = Global.StringToInt(as[1]) ;
			second = Global.StringToInt(as[2]) ;
		}
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show() ;
		dtv.setShowTime() ;
		dtv.setTime(hour, minute, second) ;
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat dateformat1=new SimpleDateFormat("HH:mm:ss", Locale.US);
				if(m_time_set_type == 0) {
					String old_time = MotionDetectUI_Detect.m_light_AlarmEndTime2 ;
					MotionDetectUI_Detect.m_light_AlarmEndTime2 = dateformat1.format(dtv.getValue()) ;
					if(checkTimeValid(0) == false)
					{
						MotionDetectUI_Detect.m_light_AlarmEndTime2 = old_time ;
						return ;
					}

					m_alarm_time_area2_end.setText(MotionDetectUI_Detect.m_light_AlarmEndTime2) ;
				}
				else {
					String old_time = MotionDetectUI_Detect.m_voice_AlarmEndTime2 ;
					MotionDetectUI_Detect.m_voice_AlarmEndTime2 = dateformat1.format(dtv.getValue()) ;

					if(checkTimeValid(0) == false)
					{
						MotionDetectUI_Detect.m_voice_AlarmEndTime2 = old_time ;
						return ;
					}

					m_alarm_time_area2_end.setText(MotionDetectUI_Detect.m_voice_AlarmEndTime2) ;
				}
			}
			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Start of range 3. As with the others, a stored string that does not split into three parts
	 * seeds the picker at 00:00:00.
	 */
	private void onArea3StartTime() {
		String start_time_all ;
		if(m_time_set_type == 0) {
			start_time_all = MotionDetectUI_Detect.m_light_AlarmStartTime3 ;
		}
		else {
			start_time_all = MotionDetectUI_Detect.m_voice_AlarmStartTime3 ;
		}
		String[] as = start_time_all.split(":") ;
		int hour = 0 ;
		int minute = 0 ;
		int second = 0 ;
		if(as.length == 3) {
			hour = Global.StringToInt(as[0]) ;
			minute = Global.StringToInt(as[1]) ;
			second = Global.StringToInt(as[2]) ;
		}
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show() ;
		dtv.setShowTime() ;
		dtv.setTime(hour, minute, second) ;
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat dateformat1=new SimpleDateFormat("HH:mm:ss", Locale.US);
				if(m_time_set_type == 0) {
					String old_time = MotionDetectUI_Detect.m_light_AlarmStartTime3 ;
					MotionDetectUI_Detect.m_light_AlarmStartTime3 = dateformat1.format(dtv.getValue()) ;

					if(checkTimeValid(0) == false)
					{
						MotionDetectUI_Detect.m_light_AlarmStartTime3 = old_time ;
						return ;
					}

					m_alarm_time_area3_start.setText(MotionDetectUI_Detect.m_light_AlarmStartTime3) ;
				}
				else {
					String old_time = MotionDetectUI_Detect.m_voice_AlarmStartTime3 ;
					MotionDetectUI_Detect.m_voice_AlarmStartTime3 = dateformat1.format(dtv.getValue()) ;

					if(checkTimeValid(0) == false)
					{
						MotionDetectUI_Detect.m_voice_AlarmStartTime3 = old_time ;
						return ;
					}

					m_alarm_time_area3_start.setText(MotionDetectUI_Detect.m_voice_AlarmStartTime3) ;
				}
			}
			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * End of range 3, the last of the eight pickers; it also validates all four ranges, not only
	 * range 3.
	 */
	private void onArea3EndTime() {
		String end_time_all ;
		if(m_time_set_type == 0) {
			end_time_all = MotionDetectUI_Detect.m_light_AlarmEndTime3 ;
		}
		else {
			end_time_all = MotionDetectUI_Detect.m_voice_AlarmEndTime3 ;
		}
		String[] as = end_time_all.split(":") ;
		int hour = 0 ;
		int minute = 0 ;
		int second = 0 ;
		if(as.length == 3) {
			hour = Global.StringToInt(as[0]) ;
			minute = Global.StringToInt(as[1]) ;
			second = Global.StringToInt(as[2]) ;
		}
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show() ;
		dtv.setShowTime() ;
		dtv.setTime(hour, minute, second) ;
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat dateformat1=new SimpleDateFormat("HH:mm:ss", Locale.US);
				if(m_time_set_type == 0) {
					String old_time = MotionDetectUI_Detect.m_light_AlarmEndTime3 ;
					MotionDetectUI_Detect.m_light_AlarmEndTime3 = dateformat1.format(dtv.getValue()) ;

					if(checkTimeValid(0) == false)
					{
						MotionDetectUI_Detect.m_light_AlarmEndTime3 = old_time ;
						return ;
					}

					m_alarm_time_area3_end.setText(MotionDetectUI_Detect.m_light_AlarmEndTime3) ;
				}
				else {
					String old_time = MotionDetectUI_Detect.m_voice_AlarmEndTime3 ;
					MotionDetectUI_Detect.m_voice_AlarmEndTime3 = dateformat1.format(dtv.getValue()) ;

					if(checkTimeValid(0) == false)
					{
						MotionDetectUI_Detect.m_voice_AlarmEndTime3 = old_time ;
						return ;
					}

					m_alarm_time_area3_end.setText(MotionDetectUI_Detect.m_voice_AlarmEndTime3) ;
				}
			}
			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Runs checkStartEndValid with the given mode on all four start/end pairs of the chosen set
	 * and ANDs the results, so evaluation stops at the first failing pair.
	 */
	private boolean checkTimeValid(int mode)
	{
		boolean isOk = false ;
		if(m_time_set_type == 0) {
			isOk = checkStartEndValid(mode, MotionDetectUI_Detect.m_light_AlarmStartTime0, MotionDetectUI_Detect.m_light_AlarmEndTime0) && 
					checkStartEndValid(mode, MotionDetectUI_Detect.m_light_AlarmStartTime1, MotionDetectUI_Detect.m_light_AlarmEndTime1)	&& 
					checkStartEndValid(mode, MotionDetectUI_Detect.m_light_AlarmStartTime2, MotionDetectUI_Detect.m_light_AlarmEndTime2)	&& 
					checkStartEndValid(mode, MotionDetectUI_Detect.m_light_AlarmStartTime3, MotionDetectUI_Detect.m_light_AlarmEndTime3)	;
		}
		else {
			isOk = checkStartEndValid(mode, MotionDetectUI_Detect.m_voice_AlarmStartTime0, MotionDetectUI_Detect.m_voice_AlarmEndTime0) && 
					checkStartEndValid(mode, MotionDetectUI_Detect.m_voice_AlarmStartTime1, MotionDetectUI_Detect.m_voice_AlarmEndTime1)	&& 
					checkStartEndValid(mode, MotionDetectUI_Detect.m_voice_AlarmStartTime2, MotionDetectUI_Detect.m_voice_AlarmEndTime2)	&& 
					checkStartEndValid(mode, MotionDetectUI_Detect.m_voice_AlarmStartTime3, MotionDetectUI_Detect.m_voice_AlarmEndTime3) ;
		}
		// Only mode 0, used by the pickers, raises the toast. The exit path passes 2 and reports
		// through its own dialog instead.
		if(mode == 0 && isOk == false)
		{
			this.toast(R.string.alarm_time_format_invalid_title) ;
		}

		return isOk ;
	}

	/*
	 * 检查一段时间的起始是否合法
	 * mode = 0 表示 如果时间为0则表示没有效
	 * mode = 1 表示必须在这个时间内没有气冲突的，在另一个时间范围中，
	 * 			当时间为0时，表示当为最后一个时间范围时检查当前不和前面的冲突
	 */
	private boolean checkStartEndValid(int mode, String start, String end)	{
		// Mode 0: an end that is null or 00:00:00 marks an unused range and passes without looking
		// at start.
		if(mode == 0) {
			if(end == null)
				return true ;
			else if(end.equals("00:00:00") == true)
				return true ;
		}
		// Mode 1, used for the overlap tests, counts a missing value or an all-zero pair as not
		// satisfied, so such a range is never reported as overlapping.
		if(mode == 1) {
			if(start == null || end == null || (start.equals("00:00:00") == true && end.equals("00:00:00") == true)) {
				return false ;
			}
		}
		// Mode 2 lets these same empty cases pass, so unused ranges do not block the final check.
		if(mode == 2) {
			if(start == null || end == null || (start.equals("00:00:00") == true && end.equals("00:00:00") == true)) {
				return true ;
			}
		}
		// Converts to seconds since midnight: "08:30:00" becomes 8*3600 + 30*60 + 0 = 30600. A
		// start that does not split into three parts fails.
		String[] s_s = start.split(":") ;
		int start_s = 0 ;
		if(s_s.length == 3) {
			start_s = Global.StringToInt(s_s[0]) * 3600 + 
					Global.StringToInt(s_s[1]) * 60 + 
					Global.StringToInt(s_s[2]) ;
		}
		else {
			return false ;
		}

		String[] e_s = end.split(":") ;
		if(e_s.length == 3) {
			int end_s = Global.StringToInt(e_s[0]) * 3600 + 
					Global.StringToInt(e_s[1]) * 60 + 
					Global.StringToInt(e_s[2]) ;
			// The start must come strictly before the end: "09:00:00" (32400) against "12:00:00"
			// (43200) passes, while equal times fail.
			if(start_s < end_s) {
				return true ;
			}
			else {
				return false ;
			}
		}
		else {
			return false ;
		}
	}

	/*
	 * 是否冲突最后检查
	 * 返回true为合法，否则为冲突
	 */
	private boolean checkTimeValidLast()	{
		// Runs only from exitHint in custom mode. First, every non-empty range must have its start
		// before its end, via checkTimeValid(2). Then, for each of the 12 ordered pairs of
		// different ranges i and j, a clause is false exactly when start_j < end_i and end_i <
		// end_j, meaning range i ends strictly inside range j.
		boolean isOk = false ;
		if(m_time_set_type == 0) {
			// Example: range 0 is 08:00:00–10:00:00 and range 1 is 09:00:00–12:00:00. Since 32400
			// < 36000 and 36000 < 43200, the pair (0,1) conflicts and the whole result is false.
			isOk = checkTimeValid(2) &&
					(
					(checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmStartTime1, MotionDetectUI_Detect.m_light_AlarmEndTime0) == false ||
					checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmEndTime0, MotionDetectUI_Detect.m_light_AlarmEndTime1) == false)
					&&
					(checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmStartTime2, MotionDetectUI_Detect.m_light_AlarmEndTime0) == false ||
					checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmEndTime0, MotionDetectUI_Detect.m_light_AlarmEndTime2) == false)
					&&
					(checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmStartTime3, MotionDetectUI_Detect.m_light_AlarmEndTime0) == false ||
					checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmEndTime0, MotionDetectUI_Detect.m_light_AlarmEndTime3) == false)
					&&
					(checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmStartTime0, MotionDetectUI_Detect.m_light_AlarmEndTime1) == false ||
					checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmEndTime1, MotionDetectUI_Detect.m_light_AlarmEndTime0) == false)
					&&
					(checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmStartTime2, MotionDetectUI_Detect.m_light_AlarmEndTime1) == false ||
					checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmEndTime1, MotionDetectUI_Detect.m_light_AlarmEndTime2) == false)
					&&
					(checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmStartTime3, MotionDetectUI_Detect.m_light_AlarmEndTime1) == false ||
					checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmEndTime1, MotionDetectUI_Detect.m_light_AlarmEndTime3) == false)
					&&
					(checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmStartTime0, MotionDetectUI_Detect.m_light_AlarmEndTime2) == false ||
					checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmEndTime2, MotionDetectUI_Detect.m_light_AlarmEndTime0) == false)
					&&
					(checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmStartTime1, MotionDetectUI_Detect.m_light_AlarmEndTime2) == false ||
					checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmEndTime2, MotionDetectUI_Detect.m_light_AlarmEndTime1) == false)
					&&
					(checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmStartTime3, MotionDetectUI_Detect.m_light_AlarmEndTime2) == false ||
					checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmEndTime2, MotionDetectUI_Detect.m_light_AlarmEndTime3) == false)
					&&
					(checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmStartTime0, MotionDetectUI_Detect.m_light_AlarmEndTime3) == false ||
					checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmEndTime3, MotionDetectUI_Detect.m_light_AlarmEndTime0) == false)
					&&
					(checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmStartTime1, MotionDetectUI_Detect.m_light_AlarmEndTime3) == false ||
					checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmEndTime3, MotionDetectUI_Detect.m_light_AlarmEndTime1) == false)
					&&
					(checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmStartTime2, MotionDetectUI_Detect.m_light_AlarmEndTime3) == false ||
					checkStartEndValid(1, MotionDetectUI_Detect.m_light_AlarmEndTime3, MotionDetectUI_Detect.m_light_AlarmEndTime2) == false)
					) ;
		}
		else {
			// Voice set: the same twelve ordered-pair tests, run on the voice fields.
			isOk = checkTimeValid(2) &&
					(
					(checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmStartTime1, MotionDetectUI_Detect.m_voice_AlarmEndTime0) == false ||
					checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmEndTime0, MotionDetectUI_Detect.m_voice_AlarmEndTime1) == false)
					&&
					(checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmStartTime2, MotionDetectUI_Detect.m_voice_AlarmEndTime0) == false ||
					checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmEndTime0, MotionDetectUI_Detect.m_voice_AlarmEndTime2) == false)
					&&
					(checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmStartTime3, MotionDetectUI_Detect.m_voice_AlarmEndTime0) == false ||
					checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmEndTime0, MotionDetectUI_Detect.m_voice_AlarmEndTime3) == false)
					&&
					(checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmStartTime0, MotionDetectUI_Detect.m_voice_AlarmEndTime1) == false ||
					checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmEndTime1, MotionDetectUI_Detect.m_voice_AlarmEndTime0) == false)
					&&
					(checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmStartTime2, MotionDetectUI_Detect.m_voice_AlarmEndTime1) == false ||
					checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmEndTime1, MotionDetectUI_Detect.m_voice_AlarmEndTime2) == false)
					&&
					(checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmStartTime3, MotionDetectUI_Detect.m_voice_AlarmEndTime1) == false ||
					checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmEndTime1, MotionDetectUI_Detect.m_voice_AlarmEndTime3) == false)
					&&
					(checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmStartTime0, MotionDetectUI_Detect.m_voice_AlarmEndTime2) == false ||
					checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmEndTime2, MotionDetectUI_Detect.m_voice_AlarmEndTime0) == false)
					&&
					(checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmStartTime1, MotionDetectUI_Detect.m_voice_AlarmEndTime2) == false ||
					checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmEndTime2, MotionDetectUI_Detect.m_voice_AlarmEndTime1) == false)
					&&
					(checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmStartTime3, MotionDetectUI_Detect.m_voice_AlarmEndTime2) == false ||
					checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmEndTime2, MotionDetectUI_Detect.m_voice_AlarmEndTime3) == false)
					&&
					(checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmStartTime0, MotionDetectUI_Detect.m_voice_AlarmEndTime3) == false ||
					checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmEndTime3, MotionDetectUI_Detect.m_voice_AlarmEndTime0) == false)
					&&
					(checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmStartTime1, MotionDetectUI_Detect.m_voice_AlarmEndTime3) == false ||
					checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmEndTime3, MotionDetectUI_Detect.m_voice_AlarmEndTime1) == false)
					&&
					(checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmStartTime2, MotionDetectUI_Detect.m_voice_AlarmEndTime3) == false ||
					checkStartEndValid(1, MotionDetectUI_Detect.m_voice_AlarmEndTime3, MotionDetectUI_Detect.m_voice_AlarmEndTime2) == false)
					) ;
		}

		// True means that, by these tests, no range is out of order and no range's end falls
		// inside another; exitHint then closes the screen and keeps the edits.
		return isOk ;
	}
}
