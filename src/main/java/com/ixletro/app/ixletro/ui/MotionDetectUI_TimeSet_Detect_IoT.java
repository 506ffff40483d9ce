/*
 * Edits the alarm schedule of one alarm type, chosen by the "TimeSet" extra: 0 works on the light
 * fields of MotionDetectUI_Detect_IoT and any other value on the voice fields. Those static fields
 * are read and written in place as shared state, with no local copy. onCreate snapshots them, then
 * initWidget wires the schedule radio group and eight time labels, and loadData fills them. Each
 * label opens a time picker whose result goes into the shared field, is checked across all four
 * areas, and is reverted if invalid. Back and the title-bar button both go through exitHint, which
 * checks overlaps in custom mode and then finishes or restores the snapshot.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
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
 * Implements OnClickListener itself so that the eight time labels share one dispatcher; the
 * title-bar button and the radio group use their own anonymous listeners instead.
 */
public class MotionDetectUI_TimeSet_Detect_IoT extends TpsBaseActivity implements View.OnClickListener
{
	/**
	 * Selects which set of shared fields every method reads and writes; each branch tests only
	 * against 0, so any value other than 0 behaves as the second type.
	 */
	int m_time_set_type = 0;// 0 - 灯光告警 1 - 声音告警
	/**
	 * Mirrors the checked radio button: 0 all day, 1 all night, 2 customize. Only 2 shows the four
	 * time rows, and only 2 makes exitHint run the overlap check.
	 */
	int m_schedule_mode = 0;
	String m_device_id;
	/**
	 * Looked up once in initWidget so loadData can check the button that matches the stored mode.
	 */
	RadioButton m_schedule_all_day;
	RadioButton m_schedule_all_night;
	RadioButton m_schedule_customize;
	
	/**
	 * Start and end labels of the four custom areas; each shows one "HH:mm:ss" string and is
	 * hidden by loadData when its shared field is null or empty.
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
	 * Snapshot of the shared fields for the active alarm type, taken once in onCreate;
	 * restoreDefaultValue writes all nine values back and restoreDefaultValue_time writes only the
	 * eight times.
	 */
	int m_default_ScheduleMode;
	String m_default_AlarmStartTime0;
	String m_default_AlarmEndTime0;
	String m_default_AlarmStartTime1;
	String m_default_AlarmEndTime1;
	String m_default_AlarmStartTime2;
	String m_default_AlarmEndTime2;
	String m_default_AlarmStartTime3;
	String m_default_AlarmEndTime3;
	
	
	/**
	 * Reads the type from the intent before anything else, because the title, the snapshot and
	 * every later field access branch on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		m_time_set_type = intent.getIntExtra("TimeSet", 0);
		setContentView(R.layout.motion_detect_time_set_ui);
		if (0 == m_time_set_type)
		{
			((TextView) findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.light_alarm_time));
		}
		else 
		{
			((TextView) findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.voice_alarm_time));
		}
		// The snapshot has to come before initWidget: loadData checks a radio button, which fires
		// the change listener and writes the schedule mode into the shared field, and every later
		// edit writes there too.
		saveDefaultValue();
		initWidget();
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Registers m_handler with the LibImpl singleton each time the activity comes back to the
		// foreground; the removal is in onDestroy.
		LibImpl.getInstance().addHandler(m_handler);
	}
		
	/**
	 * Copies the nine shared values of the active type into the m_default_ fields. The times are
	 * immutable Strings, and edits assign new strings to the shared fields, so the snapshot keeps
	 * the old values.
	 */
	private void saveDefaultValue()
	{
		if (0 == m_time_set_type)
		{
			m_default_ScheduleMode = MotionDetectUI_Detect_IoT.m_light_ScheduleMode;
			m_default_AlarmStartTime0 = MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0;
			m_default_AlarmEndTime0 = MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0;
			m_default_AlarmStartTime1 = MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1;
			m_default_AlarmEndTime1 = MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1;
			m_default_AlarmStartTime2 = MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2;
			m_default_AlarmEndTime2 = MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2;
			m_default_AlarmStartTime3 = MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3;
			m_default_AlarmEndTime3 = MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3;
		}
		else 
		{
			m_default_ScheduleMode = MotionDetectUI_Detect_IoT.m_voice_ScheduleMode;
			m_default_AlarmStartTime0 = MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0;
			m_default_AlarmEndTime0 = MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0;
			m_default_AlarmStartTime1 = MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1;
			m_default_AlarmEndTime1 = MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1;
			m_default_AlarmStartTime2 = MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2;
			m_default_AlarmEndTime2 = MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2;
			m_default_AlarmStartTime3 = MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3;
			m_default_AlarmEndTime3 = MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3;
		}
	}
	
	/**
	 * Undoes everything done on this screen, schedule mode included; it runs only when the user
	 * abandons an invalid custom schedule from the exit dialog.
	 */
	private void restoreDefaultValue()
	{
		if (0 == m_time_set_type)
		{
			MotionDetectUI_Detect_IoT.m_light_ScheduleMode = m_default_ScheduleMode;
		}
		else 
		{
			MotionDetectUI_Detect_IoT.m_voice_ScheduleMode = m_default_ScheduleMode;	
		}
		// The times go back through the shared helper, so the same eight assignments serve both
		// this full restore and the time-only restore in exitHint.
		restoreDefaultValue_time();
	}

	/**
	 * Puts back only the eight start and end times of the active type and leaves the schedule mode
	 * as it is now, so a newly chosen all-day or all-night mode survives.
	 */
	private void restoreDefaultValue_time()
	{
		if (0 == m_time_set_type)
		{
			MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0 = m_default_AlarmStartTime0;
			MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0 = m_default_AlarmEndTime0;
			MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1 = m_default_AlarmStartTime1;
			MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1 = m_default_AlarmEndTime1;
			MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2 = m_default_AlarmStartTime2;
			MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2 = m_default_AlarmEndTime2;
			MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3 = m_default_AlarmStartTime3;
			MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3 = m_default_AlarmEndTime3;
		}
		else 
		{
			MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0 = m_default_AlarmStartTime0;
			MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0 = m_default_AlarmEndTime0;
			MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1 = m_default_AlarmStartTime1;
			MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1 = m_default_AlarmEndTime1;
			MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2 = m_default_AlarmStartTime2;
			MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2 = m_default_AlarmEndTime2;
			MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3 = m_default_AlarmStartTime3;
			MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3 = m_default_AlarmEndTime3;
		}
	}

	/**
	 * Decides how the screen closes. With customize selected and checkTimeValidLast failing, a
	 * dialog asks what to do; in every other case the activity finishes at once and keeps the
	 * selected mode.
	 */
	private void exitHint()
	{
		if (2 == m_schedule_mode && !checkTimeValidLast())
		{
			// The dialog offers two outcomes: sure() calls nothing, so the activity stays open for
			// the user to correct the times, while cancel() discards all edits including the mode
			// and closes.
			MyTipDialog.popDialog(this, R.string.alarm_time_format_invalid_title, T(R.string.alarm_time_format_invalid_restore), 
					R.string.alarm_time_format_invalid_ok, R.string.alarm_time_format_invalid_cancel, new MyTipDialog.IDialogMethod()
					{
						@Override
						public void sure()
						{
							
						}
	
						@Override
						public void cancel()
						{
							restoreDefaultValue();
							finish();
						}
					});
		}
		else 
		{
			// Outside customize mode the custom times are not used, so any time edits made before
			// switching away are dropped while the new mode is kept. Example: set area 0 to
			// 08:00:00-10:00:00, switch to all day and leave; area 0 returns to its snapshot times
			// and the shared mode stays 0.
			if (2 != m_schedule_mode)
			{
				restoreDefaultValue_time();
			}
			finish();
		}
	}
	
	/**
	 * Replaces the default back behaviour without calling super, so back runs the same validation
	 * and restore path as the title-bar button; exitHint calls finish itself.
	 */
	@Override
	public void onBackPressed()
	{
		exitHint();
	}
	
	@Override
	protected void onDestroy()
	{
		// Unregisters the handler added in onResume before the base class tears the activity down.
		LibImpl.getInstance().removeHandler(m_handler);
		super.onDestroy();
	}

	/**
	 * Looks up and wires all widgets and calls loadData last. The radio listener must be attached
	 * before loadData, so that checking the stored button also sets the shared mode and the row
	 * visibility.
	 */
	protected void initWidget()
	{
		findViewById(R.id.btnLeft_rl).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				exitHint();
			}
		});
		m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
		m_schedule_all_day = (RadioButton) findViewById(R.id.btn_schedule_all_day);
		m_schedule_all_night = (RadioButton) findViewById(R.id.btn_schedule_all_night);
		m_schedule_customize = (RadioButton) findViewById(R.id.btn_schedule_customize);
		((RadioGroup) findViewById(R.id.btn_group_method_schedule)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			// Keeps m_schedule_mode, the shared schedule mode and the row visibility in step with
			// the selection; it fires both on user taps and when loadData calls setChecked.
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// An id that matches none of the three buttons leaves m_schedule_mode at its
				// previous value, and that value is still written back below.
				if (R.id.btn_schedule_all_day == checkedId)
				{
					m_schedule_mode = 0;
				}
				else if (R.id.btn_schedule_all_night == checkedId)
				{
					m_schedule_mode = 1;
				}
				else if (R.id.btn_schedule_customize == checkedId)
				{
					m_schedule_mode = 2;					
				}
				
				if (0 == m_time_set_type)
				{
					MotionDetectUI_Detect_IoT.m_light_ScheduleMode = m_schedule_mode;
				} 
				else 
				{
					MotionDetectUI_Detect_IoT.m_voice_ScheduleMode = m_schedule_mode;
				}
				// The format hint and the four area rows are shown only in customize mode;
				// otherwise they are GONE, so they take no layout space.
				if (2 == m_schedule_mode)
				{
					findViewById(R.id.alarm_time_format_hint).setVisibility(View.VISIBLE);
					findViewById(R.id.tr_alarm_time_area0).setVisibility(View.VISIBLE);
					findViewById(R.id.tr_alarm_time_area1).setVisibility(View.VISIBLE);
					findViewById(R.id.tr_alarm_time_area2).setVisibility(View.VISIBLE);
					findViewById(R.id.tr_alarm_time_area3).setVisibility(View.VISIBLE);
				}
				else 
				{
					findViewById(R.id.alarm_time_format_hint).setVisibility(View.GONE);
					findViewById(R.id.tr_alarm_time_area0).setVisibility(View.GONE);
					findViewById(R.id.tr_alarm_time_area1).setVisibility(View.GONE);
					findViewById(R.id.tr_alarm_time_area2).setVisibility(View.GONE);
					findViewById(R.id.tr_alarm_time_area3).setVisibility(View.GONE);
				}
			}
		});
		m_alarm_time_area0_start = (TextView)findViewById(R.id.alarm_time_area0_start);
		m_alarm_time_area0_end = (TextView)findViewById(R.id.alarm_time_area0_end);
		m_alarm_time_area1_start = (TextView)findViewById(R.id.alarm_time_area1_start);
		m_alarm_time_area1_end = (TextView)findViewById(R.id.alarm_time_area1_end);
		m_alarm_time_area2_start = (TextView)findViewById(R.id.alarm_time_area2_start);
		m_alarm_time_area2_end = (TextView)findViewById(R.id.alarm_time_area2_end);
		m_alarm_time_area3_start = (TextView)findViewById(R.id.alarm_time_area3_start);
		m_alarm_time_area3_end = (TextView)findViewById(R.id.alarm_time_area3_end);
		
		// setFlags replaces the paint's flags as a whole, so each label ends up with exactly
		// underline and anti-aliasing.
		m_alarm_time_area0_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area0_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area1_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area1_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area2_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area2_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area3_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area3_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		
		// All eight labels route to this activity's onClick, which dispatches on the view id.
		m_alarm_time_area0_start.setOnClickListener(this);
		m_alarm_time_area0_end.setOnClickListener(this);
		m_alarm_time_area1_start.setOnClickListener(this);
		m_alarm_time_area1_end.setOnClickListener(this);
		m_alarm_time_area2_start.setOnClickListener(this);
		m_alarm_time_area2_end.setOnClickListener(this);
		m_alarm_time_area3_start.setOnClickListener(this);
		m_alarm_time_area3_end.setOnClickListener(this);
		
		loadData();
	}
	
	/**
	 * Pushes the shared values of the active type into the widgets: first the schedule mode
	 * through the radio buttons, then each of the eight times into its label.
	 */
	public void loadData()
	{
		if (0 == m_time_set_type)
		{
			m_schedule_mode = MotionDetectUI_Detect_IoT.m_light_ScheduleMode;
		}
		else 
		{
			m_schedule_mode = MotionDetectUI_Detect_IoT.m_voice_ScheduleMode;
		}
		// A stored mode outside 0 to 2 checks no button, so the listener does not run and the rows
		// keep whatever visibility the layout gives them.
		if (0 == m_schedule_mode)
		{
			m_schedule_all_day.setChecked(true);
		}
		else if (1 == m_schedule_mode)
		{
			m_schedule_all_night.setChecked(true);
		}
		else if (2 == m_schedule_mode)
		{
			m_schedule_customize.setChecked(true);
		}
		
		if (0 == m_time_set_type)
		{
			// A null or empty time hides its label instead of showing blank text. This class never
			// sets a label back to visible, so a hidden slot cannot be tapped to pick a time here.
			if (MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0 == null || MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0.isEmpty())
			{
				m_alarm_time_area0_start.setVisibility(View.GONE);
			}
			else 
			{
				m_alarm_time_area0_start.setText(MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0);
			}
			if (MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0 == null || MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0.isEmpty())
			{
				m_alarm_time_area0_end.setVisibility(View.GONE);
			}
			else 
			{
				m_alarm_time_area0_end.setText(MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0);
			}
			if (MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1 == null || MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1.isEmpty())
			{
				m_alarm_time_area1_start.setVisibility(View.GONE);
			}
			else 
			{
				m_alarm_time_area1_start.setText(MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1);
			}
			if (MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1 == null || MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1.isEmpty())
			{
				m_alarm_time_area1_end.setVisibility(View.GONE);
			}
			else 
			{
				m_alarm_time_area1_end.setText(MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1);
			}
			if (MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2 == null || MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2.isEmpty())
			{
				m_alarm_time_area2_start.setVisibility(View.GONE);
			}
			else 
			{
				m_alarm_time_area2_start.setText(MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2);
			}
			if (MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2 == null || MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2.isEmpty())
			{
				m_alarm_time_area2_end.setVisibility(View.GONE);
			}
			else 
			{
				m_alarm_time_area2_end.setText(MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2);
			}
			if (MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3 == null || MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3.isEmpty())
			{
				m_alarm_time_area3_start.setVisibility(View.GONE);
			}
			else 
			{
				m_alarm_time_area3_start.setText(MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3);
			}
			if (MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3 == null || MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3.isEmpty())
			{
				m_alarm_time_area3_end.setVisibility(View.GONE);
			}
			else 
			{
				m_alarm_time_area3_end.setText(MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3);
			}
		}
		else 
		{
			// Same per-label rule as the light branch, reading the voice fields instead.
			if (MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0 == null || MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0.isEmpty())
			{
				m_alarm_time_area0_start.setVisibility(View.GONE);
			}
			else 
			{
				m_alarm_time_area0_start.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0);
			}
			if (MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0 == null || MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0.isEmpty())
			{
				m_alarm_time_area0_end.setVisibility(View.GONE);
			}
			else 
			{
				m_alarm_time_area0_end.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0);
			}
			if (MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1 == null || MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1.isEmpty())
			{
				m_alarm_time_area1_start.setVisibility(View.GONE);
			}
			else 
			{
				m_alarm_time_area1_start.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1);
			}
			if (MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1 == null || MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1.isEmpty())
			{
				m_alarm_time_area1_end.setVisibility(View.GONE);
			}
			else 
			{
				m_alarm_time_area1_end.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1);
			}
			if (MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2 == null || MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2.isEmpty())
			{
				m_alarm_time_area2_start.setVisibility(View.GONE);
			}
			else 
			{
				m_alarm_time_area2_start.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2);
			}
			if (MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2 == null || MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2.isEmpty())
			{
				m_alarm_time_area2_end.setVisibility(View.GONE);
			}
			else 
			{
				m_alarm_time_area2_end.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2);
			}
			if (MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3 == null || MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3.isEmpty())
			{
				m_alarm_time_area3_start.setVisibility(View.GONE);
			}
			else 
			{
				m_alarm_time_area3_start.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3);
			}
			if (MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3 == null || MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3.isEmpty())
			{
				m_alarm_time_area3_end.setVisibility(View.GONE);
			}
			else 
			{
				m_alarm_time_area3_end.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Maps each label id to its own handler; the eight handlers differ only in which shared
		// field and which label they touch.
		switch (v.getId())
		{
			case R.id.alarm_time_area0_end:
				onArea0EndTime();
				break;
			case R.id.alarm_time_area0_start:
				onArea0StartTime();
				break;
			case R.id.alarm_time_area1_end:
				onArea1EndTime();
				break;
			case R.id.alarm_time_area1_start:
				onArea1StartTime();
				break;
			case R.id.alarm_time_area2_end:
				onArea2EndTime();
				break;
			case R.id.alarm_time_area2_start:
				onArea2StartTime();
				break;
			case R.id.alarm_time_area3_end:
				onArea3EndTime();
				break;
			case R.id.alarm_time_area3_start:
				onArea3StartTime();
				break;
			default:
				break;
		}
	}
	
	// 时间格式 HH:mm:ss，例如 00:00:00 - 08:01:01 表示当天 8:01:01 结束
	
	private void onArea0StartTime()
	{
		// Presets the picker from the stored area 0 start time. A value that splits on ":" into
		// three parts gives hour, minute and second, e.g. "08:01:01" gives 8, 1, 1; any other
		// shape presets 00:00:00.
		String[] time_str = null;
		if (0 == m_time_set_type)
		{
			time_str = MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0.split(":");
		} 
		else 
		{
			time_str = MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0.split(":");			
		}
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (3 == time_str.length)
		{
			hour = Global.StringToInt(time_str[0]);
			minute = Global.StringToInt(time_str[1]);
			second = Global.StringToInt(time_str[2]);
		}
		// The dialog is shown before setShowTime and setTime are called on it, and dtv is final so
		// the listener below can read the picked value.
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener()
		{
			@Override
			public void onOk()
			{
				// Locale.US keeps the digits and separators independent of the device locale, so
				// the result matches the "HH:mm:ss" form that the parsing code splits on ":".
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
				if (0 == m_time_set_type)
				{
					// The picked value goes into the shared field before validation, because
					// checkTimeValid reads the shared fields and takes no candidate value; the old
					// value is kept so it can be put back.
					String start_bak = MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0;
					MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0 = sdf.format(dtv.getValue());
					// checkTimeValid(0) checks all four areas of the active type, so a pick can be
					// refused because of another area too. On failure it has already shown a
					// toast, and returning leaves the label on the old time. Example: start
					// 09:00:00 against end 08:00:00 gives 32400 >= 28800, so the field is reset.
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0 = start_bak;
						return;
					}
					m_alarm_time_area0_start.setText(MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0);
				}
				else 
				{
					String start_bak = MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0;
					MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0 = sdf.format(dtv.getValue());
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0 = start_bak;
						return;
					}
					m_alarm_time_area0_start.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0);
				}
			}

			@Override
			public void onCancel()
			{
				
			}
		});
	}
	
	/**
	 * Same flow for the area 0 end time: preset from the stored value, write the pick, validate
	 * all areas in mode 0, revert on failure. Picking 00:00:00 as the end passes this area's check
	 * whatever the start is, since mode 0 treats that end as unset.
	 */
	private void onArea0EndTime()
	{
		String[] time_str = null;
		if (0 == m_time_set_type)
		{
			time_str = MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0.split(":");
		} 
		else 
		{
			time_str = MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0.split(":");			
		}
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (3 == time_str.length)
		{
			hour = Global.StringToInt(time_str[0]);
			minute = Global.StringToInt(time_str[1]);
			second = Global.StringToInt(time_str[2]);
		}
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener()
		{
			@Override
			public void onOk()
			{
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
				if (0 == m_time_set_type)
				{
					String start_bak = MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0;
					MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0 = sdf.format(dtv.getValue());
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0 = start_bak;
						return;
					}
					m_alarm_time_area0_end.setText(MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0);
				}
				else 
				{
					String start_bak = MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0;
					MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0 = sdf.format(dtv.getValue());
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0 = start_bak;
						return;
					}
					m_alarm_time_area0_end.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0);
				}
				
			}

			@Override
			public void onCancel()
			{
				
			}
		});
	}
	
	/**
	 * Area 1 start: the same steps as area 0, using the area 1 shared field and
	 * m_alarm_time_area1_start.
	 */
	private void onArea1StartTime()
	{
		String[] time_str = null;
		if (0 == m_time_set_type)
		{
			time_str = MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1.split(":");
		} 
		else 
		{
			time_str = MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1.split(":");			
		}
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (3 == time_str.length)
		{
			hour = Global.StringToInt(time_str[0]);
			minute = Global.StringToInt(time_str[1]);
			second = Global.StringToInt(time_str[2]);
		}
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener()
		{
			@Override
			public void onOk()
			{
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
				if (0 == m_time_set_type)
				{
					String start_bak = MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1;
					MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1 = sdf.format(dtv.getValue());
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1 = start_bak;
						return;
					}
					m_alarm_time_area1_start.setText(MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1);
				}
				else 
				{
					String start_bak = MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1;
					MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1 = sdf.format(dtv.getValue());
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1 = start_bak;
						return;
					}
					m_alarm_time_area1_start.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1);
				}
			}

			@Override
			public void onCancel()
			{
				
			}
		});
	}
	
	/**
	 * Area 1 end: the same steps, storing into the area 1 end field and updating
	 * m_alarm_time_area1_end only when all four areas validate.
	 */
	private void onArea1EndTime()
	{
		String[] time_str = null;
		if (0 == m_time_set_type)
		{
			time_str = MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1.split(":");
		} 
		else 
		{
			time_str = MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1.split(":");			
		}
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (3 == time_str.length)
		{
			hour = Global.StringToInt(time_str[0]);
			minute = Global.StringToInt(time_str[1]);
			second = Global.StringToInt(time_str[2]);
		}
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener()
		{
			@Override
			public void onOk()
			{
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
				if (0 == m_time_set_type)
				{
					String start_bak = MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1;
					MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1 = sdf.format(dtv.getValue());
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1 = start_bak;
						return;
					}
					m_alarm_time_area1_end.setText(MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1);
				}
				else 
				{
					String start_bak = MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1;
					MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1 = sdf.format(dtv.getValue());
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1 = start_bak;
						return;
					}
					m_alarm_time_area1_end.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1);
				}
				
			}

			@Override
			public void onCancel()
			{
				
			}
		});
	}
	
	/**
	 * Area 2 start: the same parse, preset, write, validate and revert sequence on the area 2
	 * fields.
	 */
	private void onArea2StartTime()
	{
		String[] time_str = null;
		if (0 == m_time_set_type)
		{
			time_str = MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2.split(":");
		} 
		else 
		{
			time_str = MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2.split(":");			
		}
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (3 == time_str.length)
		{
			hour = Global.StringToInt(time_str[0]);
			minute = Global.StringToInt(time_str[1]);
			second = Global.StringToInt(time_str[2]);
		}
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener()
		{
			@Override
			public void onOk()
			{
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
				if (0 == m_time_set_type)
				{
					String start_bak = MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2;
					MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2 = sdf.format(dtv.getValue());
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2 = start_bak;
						return;
					}
					m_alarm_time_area2_start.setText(MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2);
				}
				else 
				{
					String start_bak = MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2;
					MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2 = sdf.format(dtv.getValue());
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2 = start_bak;
						return;
					}
					m_alarm_time_area2_start.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2);
				}
			}

			@Override
			public void onCancel()
			{
				
			}
		});
	}
	
	/**
	 * Area 2 end: the same sequence; as with every end picker, an end of 00:00:00 is accepted for
	 * this area.
	 */
	private void onArea2EndTime()
	{
		String[] time_str = null;
		if (0 == m_time_set_type)
		{
			time_str = MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2.split(":");
		} 
		else 
		{
			time_str = MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2.split(":");			
		}
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (3 == time_str.length)
		{
			hour = Global.StringToInt(time_str[0]);
			minute = Global.StringToInt(time_str[1]);
			second = Global.StringToInt(time_str[2]);
		}
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener()
		{
			@Override
			public void onOk()
			{
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
				if (0 == m_time_set_type)
				{
					String start_bak = MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2;
					MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2 = sdf.format(dtv.getValue());
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2 = start_bak;
						return;
					}
					m_alarm_time_area2_end.setText(MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2);
				}
				else 
				{
					String start_bak = MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2;
					MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2 = sdf.format(dtv.getValue());
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2 = start_bak;
						return;
					}
					m_alarm_time_area2_end.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2);
				}
				
			}

			@Override
			public void onCancel()
			{
				
			}
		});
	}
	
	/**
	 * Area 3 start: the same sequence on the area 3 start field and label.
	 */
	private void onArea3StartTime()
	{
		String[] time_str = null;
		if (0 == m_time_set_type)
		{
			time_str = MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3.split(":");
		} 
		else 
		{
			time_str = MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3.split(":");			
		}
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (3 == time_str.length)
		{
			hour = Global.StringToInt(time_str[0]);
			minute = Global.StringToInt(time_str[1]);
			second = Global.StringToInt(time_str[2]);
		}
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener()
		{
			@Override
			public void onOk()
			{
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
				if (0 == m_time_set_type)
				{
					String start_bak = MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3;
					MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3 = sdf.format(dtv.getValue());
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3 = start_bak;
						return;
					}
					m_alarm_time_area3_start.setText(MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3);
				}
				else 
				{
					String start_bak = MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3;
					MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3 = sdf.format(dtv.getValue());
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3 = start_bak;
						return;
					}
					m_alarm_time_area3_start.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3);
				}
			}

			@Override
			public void onCancel()
			{
				
			}
		});
	}
	
	/**
	 * Area 3 end: the same sequence on the area 3 end field and label.
	 */
	private void onArea3EndTime()
	{
		String[] time_str = null;
		if (0 == m_time_set_type)
		{
			time_str = MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3.split(":");
		} 
		else 
		{
			time_str = MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3.split(":");			
		}
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (3 == time_str.length)
		{
			hour = Global.StringToInt(time_str[0]);
			minute = Global.StringToInt(time_str[1]);
			second = Global.StringToInt(time_str[2]);
		}
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener()
		{
			@Override
			public void onOk()
			{
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
				if (0 == m_time_set_type)
				{
					String start_bak = MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3;
					MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3 = sdf.format(dtv.getValue());
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3 = start_bak;
						return;
					}
					m_alarm_time_area3_end.setText(MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3);
				}
				else 
				{
					String start_bak = MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3;
					MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3 = sdf.format(dtv.getValue());
					if (!checkTimeValid(0))
					{
						MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3 = start_bak;
						return;
					}
					m_alarm_time_area3_end.setText(MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3);
				}
			}

			@Override
			public void onCancel()
			{
				
			}
		});
	}


	/**
	 * Validates the four start/end pairs of the active type with checkStartEndValid in the given
	 * mode; the || chain stops at the first failing pair. The pickers pass 0 and
	 * checkTimeValidLast passes 2.
	 */
	private boolean checkTimeValid(int mode)
	{
		boolean result = true;
		if (0 == m_time_set_type)
		{
			if (!checkStartEndValid(mode, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0) || 
				!checkStartEndValid(mode, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1) ||
				!checkStartEndValid(mode, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2) ||
				!checkStartEndValid(mode, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3))
			{
				result = false;
			}
		} 
		else 
		{
			if (!checkStartEndValid(mode, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0) || 
				!checkStartEndValid(mode, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1) ||
				!checkStartEndValid(mode, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2) ||
				!checkStartEndValid(mode, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3))
			{
				result = false;
			}
		}
		// Only the picker mode shows a toast, so checkTimeValidLast can run this silently before
		// it decides whether to show its own dialog.
		if (0 == mode && !result)
		{
			toast(R.string.alarm_time_format_invalid_title);
		}
		return result;
	}
	
	// mode 0 修改时间时检查，出错时由调用方提示； mode 1 检查重叠区域； mode 2 为客户端内部调用，不进行错误提示
	private boolean checkStartEndValid(int mode, String start, String end)
	{
		boolean result = true;
	
		// mode 0 时，结束时间为空或00:00:00 视为未设置，直接通过
		if (0 == mode)
		{
			if (null == end)
			{
				return true;
			}
			// Only the end is tested here, so in mode 0 a pair like 09:00:00-00:00:00 passes
			// without any comparison.
			if (end.equals("00:00:00"))
			{
				return true;
			}
		}
		
		// 只检查重叠区域时，00:00:00 - 00:00:00 都认为该区域无效
		if (1 == mode && (null == start || null == end || start.equals("00:00:00") && end.equals("00:00:00")))
		{
			// In mode 1 the answer is whether start is strictly before end; a missing time or an
			// all-zero pair gives false, so that pair cannot satisfy an overlap term.
			return false;
		}
		
		// mode 2 时，00:00:00 - 00:00:00 视为未设置，直接通过
		if (2 == mode && (null == start || null == end || start.equals("00:00:00") && end.equals("00:00:00")))
		{
			// Because this lets an unset area through, checkTimeValidLast only demands start < end
			// from areas with a non-zero time. A pair like 00:00:00-05:00:00 still goes on to the
			// comparison and passes, since 0 < 18000.
			return true;
		}
		
		// 开始时间必须早于结束时间，格式 HH:mm:ss
		String[] start_array = start.split(":");
		// Each side becomes seconds since midnight as hours*3600 + minutes*60 + seconds; e.g.
		// "08:01:01" gives 28800 + 60 + 1 = 28861. A side that does not split into exactly three
		// parts makes the pair fail.
		if (3 == start_array.length)
		{
			int start_second = Global.StringToInt(start_array[0]) * 3600;
			start_second += Global.StringToInt(start_array[1]) * 60;
			start_second += Global.StringToInt(start_array[2]);
			
			String[] second_array = end.split(":");
			if (3 == second_array.length)
			{
				int end_second = Global.StringToInt(second_array[0]) * 3600;
				end_second += Global.StringToInt(second_array[1]) * 60;
				end_second += Global.StringToInt(second_array[2]);
				// Equal times fail as well as reversed ones, so every pair that reaches this
				// comparison and passes spans at least one second; 10:00:00-10:00:00 is rejected.
				if (start_second >= end_second)
				{
					result = false;
				}
			}
			else 
			{
				result = false;
			}
		}
		else 
		{
			result = false;
		}
		return result;
	}
	
	
	/**
	 * Final check before leaving customize mode. Every area must be valid on its own, with missing
	 * or all-zero pairs treated as unset, and no area's end may fall strictly inside another area.
	 * Since && binds tighter than ||, the condition is an OR of twelve terms, one per ordered pair
	 * of areas (i, j), each true when start_j < end_i < end_j; any true term makes the method
	 * return false.
	 */
	private boolean checkTimeValidLast()
	{
		if (0 == m_time_set_type)
		{
			// Example: area 0 08:00:00-10:00:00 and area 1 09:00:00-12:00:00 give 09:00:00 <
			// 10:00:00 < 12:00:00, so the first term is true and the result is false. Areas that
			// only touch, like 08:00:00-10:00:00 and 10:00:00-12:00:00, pass because equal times
			// fail the strict comparison. An area ending at 00:00:00 never contains another end,
			// as nothing is below zero seconds.
			if (!checkTimeValid(2) ||
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0) &&  // 区域0的结束时间落在其他区域内
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1) || 
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0) &&
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2) ||
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0) &&
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3) ||
					
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1) &&  // 区域1的结束时间落在其他区域内
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0) || 
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1) &&
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2) ||
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1) &&
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3) ||
					
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2) &&  // 区域2的结束时间落在其他区域内
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0) || 
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2) &&
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1) ||
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime3, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2) &&
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3) ||
					
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime0, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3) &&  // 区域3的结束时间落在其他区域内
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime0) || 
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3) &&
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime1) ||
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmStartTime2, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3) &&
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime3, MotionDetectUI_Detect_IoT.m_light_AlarmEndTime2)
					)
			{
				return false;
			}
			return true;
		} 
		else 
		{
			// Same twelve-term test on the voice fields, mirroring the light branch term for term
			// with only the field prefix changed.
			if (!checkTimeValid(2) ||
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0) &&  // 区域0的结束时间落在其他区域内
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1) || 
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0) &&
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2) ||
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0) &&
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3) ||
					
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1) &&  // 区域1的结束时间落在其他区域内
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0) || 
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1) &&
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2) ||
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1) &&
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3) ||
					
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2) &&  // 区域2的结束时间落在其他区域内
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0) || 
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2) &&
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1) ||
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime3, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2) &&
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3) ||
					
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime0, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3) &&  // 区域3的结束时间落在其他区域内
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime0) || 
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3) &&
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime1) ||
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmStartTime2, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3) &&
					checkStartEndValid(1, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime3, MotionDetectUI_Detect_IoT.m_voice_AlarmEndTime2)
					)
			{
				return false;
			}	
			return true;
		}
	}
}
