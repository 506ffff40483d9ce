/*
 * Lets the user choose when one of four alarm features is active: all day, at night, or up to four
 * custom ranges stored as HH:mm:ss strings in static fields of FaceSceneSet. The TimeSet extra
 * picks which group of those fields (light, voice, scene or io) the methods read and write, and
 * edits go straight into the shared fields rather than into a local copy. onCreate snapshots the
 * group before anything writes to it, so exitHint can put it back. A full restore happens when the
 * user abandons an invalid custom schedule, and only the times are restored when a non-custom mode
 * is kept. Each picked time is checked against all four ranges before it is kept, and custom
 * ranges are checked for overlap on exit.
 */
package com.ixletro.app.ixletro.ui;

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
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.ixletro.ui.face.FaceSceneSet;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 设置报警时间段
 * 
 */
public class MotionDetectUI_TimeSet_FaceSceneSet extends TpsBaseActivity  implements View.OnClickListener{

	/**
	 * Read once in onCreate from the TimeSet extra, defaulting to 0. A value outside 0 to 3 leaves
	 * the title unchanged and snapshots nothing. It also makes both validity checks return true,
	 * while the time pickers fall back to reading the io fields.
	 */
	int m_time_set_type = 0;//0, 人形灯; 1, 声光报警;2,场景防护;3 IO声光报警

	/**
	 * The RadioGroup keeps only one of these checked. loadData checks the button that matches the
	 * stored mode, and that fires the group listener, which keeps m_schedule_mode and the shared
	 * field in step.
	 */
	RadioButton m_schedule_all_day;
	RadioButton m_schedule_all_night;
	RadioButton m_schedule_customize;
	//设置的方式,0,全天; 1, 夜晚提醒 ; 2, 自定义
	int m_schedule_mode = 0;

	/**
	 * Start and end labels for custom ranges 0 to 3. Each shows one stored HH:mm:ss string and
	 * opens a time picker through onClick. A label is hidden for the rest of the screen's life
	 * when its string is null or empty at load.
	 */
	TextView m_alarm_time_area0_start;
	TextView m_alarm_time_area0_end;
	TextView m_alarm_time_area1_start;
	TextView m_alarm_time_area1_end;
	TextView m_alarm_time_area2_start;
	TextView m_alarm_time_area2_end;
	TextView m_alarm_time_area3_start;
	TextView m_alarm_time_area3_end;

	/** 设备ID */
	String m_device_id;


	// 缓存的默认值
	int m_default_ScheduleMode;
	/**
	 * Filled by saveDefaultValue before any edit and written back by the two restore methods.
	 * Together with m_default_ScheduleMode, these fields are the only record of the values the
	 * screen opened with.
	 */
	String m_default_AlarmStartTime0;
	String m_default_AlarmEndTime0;
	String m_default_AlarmStartTime1;
	String m_default_AlarmEndTime1;
	String m_default_AlarmStartTime2;
	String m_default_AlarmEndTime2;
	String m_default_AlarmStartTime3;
	String m_default_AlarmEndTime3;

	/**
	 * Order matters here: the type is read before the title and snapshot branch on it.
	 * saveDefaultValue runs before initWidget because loadData checks a radio button, and its
	 * listener writes the schedule mode into the shared field.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, so the screen then edits the light group.
		m_time_set_type = getIntent().getIntExtra("TimeSet",0);
		setContentView(R.layout.motion_detect_time_set_ui);
		// Only the title text differs between the four types; every type uses the same layout and
		// widgets.
		if(m_time_set_type == 0){
			TextView title = (TextView)findViewById(R.id.tvTitle);
			title.setText(mResources.getString(R.string.light_alarm_time));
		}else if(m_time_set_type == 1){
			TextView title = (TextView)findViewById(R.id.tvTitle);
			title.setText(mResources.getString(R.string.voice_alarm_time));
		}else if(m_time_set_type == 2){
			TextView title = (TextView)findViewById(R.id.tvTitle);
			title.setText(mResources.getString(R.string.scene_defend_time));
		}else if(m_time_set_type == 3) {
			TextView title = (TextView) findViewById(R.id.tvTitle);
			title.setText(mResources.getString(R.string.io_alarm_time));
		}
		saveDefaultValue();
		initWidget();


	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers m_handler with the LibImpl singleton each time the screen resumes; onDestroy
		// removes it again.
		LibImpl.getInstance().addHandler(m_handler);
	}

	/**
	 * 先存储默认值
	 */
	private void saveDefaultValue()
	{
		// Copies the mode and all eight time strings of the selected group into the m_default_*
		// fields. Strings are immutable and the code only ever reassigns the shared fields, so
		// keeping the reference is enough to preserve the old value.
		if(m_time_set_type == 0){
			m_default_ScheduleMode = FaceSceneSet.m_light_ScheduleMode;
			m_default_AlarmStartTime0 = FaceSceneSet.m_light_AlarmStartTime0;
			m_default_AlarmEndTime0 = FaceSceneSet.m_light_AlarmEndTime0;
			m_default_AlarmStartTime1 = FaceSceneSet.m_light_AlarmStartTime1;
			m_default_AlarmEndTime1 = FaceSceneSet.m_light_AlarmEndTime1;
			m_default_AlarmStartTime2 = FaceSceneSet.m_light_AlarmStartTime2;
			m_default_AlarmEndTime2 = FaceSceneSet.m_light_AlarmEndTime2;
			m_default_AlarmStartTime3 = FaceSceneSet.m_light_AlarmStartTime3;
			m_default_AlarmEndTime3 = FaceSceneSet.m_light_AlarmEndTime3;
		}else if(m_time_set_type == 1){
			m_default_ScheduleMode = FaceSceneSet.m_voice_ScheduleMode;
			m_default_AlarmStartTime0 = FaceSceneSet.m_voice_AlarmStartTime0;
			m_default_AlarmEndTime0 = FaceSceneSet.m_voice_AlarmEndTime0;
			m_default_AlarmStartTime1 = FaceSceneSet.m_voice_AlarmStartTime1;
			m_default_AlarmEndTime1 = FaceSceneSet.m_voice_AlarmEndTime1;
			m_default_AlarmStartTime2 = FaceSceneSet.m_voice_AlarmStartTime2;
			m_default_AlarmEndTime2 = FaceSceneSet.m_voice_AlarmEndTime2;
			m_default_AlarmStartTime3 = FaceSceneSet.m_voice_AlarmStartTime3;
			m_default_AlarmEndTime3 = FaceSceneSet.m_voice_AlarmEndTime3;
		}else if(m_time_set_type == 2){
			m_default_ScheduleMode = FaceSceneSet.m_scene_ScheduleMode;
			m_default_AlarmStartTime0 = FaceSceneSet.m_scene_AlarmStartTime0;
			m_default_AlarmEndTime0 = FaceSceneSet.m_scene_AlarmEndTime0;
			m_default_AlarmStartTime1 = FaceSceneSet.m_scene_AlarmStartTime1;
			m_default_AlarmEndTime1 = FaceSceneSet.m_scene_AlarmEndTime1;
			m_default_AlarmStartTime2 = FaceSceneSet.m_scene_AlarmStartTime2;
			m_default_AlarmEndTime2 = FaceSceneSet.m_scene_AlarmEndTime2;
			m_default_AlarmStartTime3 = FaceSceneSet.m_scene_AlarmStartTime3;
			m_default_AlarmEndTime3 = FaceSceneSet.m_scene_AlarmEndTime3;
		}else if(m_time_set_type == 3) {
			m_default_ScheduleMode = FaceSceneSet.m_io_ScheduleMode;
			m_default_AlarmStartTime0 = FaceSceneSet.m_io_AlarmStartTime0;
			m_default_AlarmEndTime0 = FaceSceneSet.m_io_AlarmEndTime0;
			m_default_AlarmStartTime1 = FaceSceneSet.m_io_AlarmStartTime1;
			m_default_AlarmEndTime1 = FaceSceneSet.m_io_AlarmEndTime1;
			m_default_AlarmStartTime2 = FaceSceneSet.m_io_AlarmStartTime2;
			m_default_AlarmEndTime2 = FaceSceneSet.m_io_AlarmEndTime2;
			m_default_AlarmStartTime3 = FaceSceneSet.m_io_AlarmStartTime3;
			m_default_AlarmEndTime3 = FaceSceneSet.m_io_AlarmEndTime3;
		}
	}

	/**
	 * 恢复默认值
	 */
	private void restoreDefaultValue()
	{
		// Puts back the schedule mode captured at onCreate, then hands the eight time strings to
		// restoreDefaultValue_time. After the call the shared group matches what the screen opened
		// with. Only the cancel choice of the invalid-schedule dialog calls it.
		if(m_time_set_type == 0){
			FaceSceneSet.m_light_ScheduleMode = m_default_ScheduleMode;
		}else if(m_time_set_type == 1){
			FaceSceneSet.m_voice_ScheduleMode= m_default_ScheduleMode;
		}else if(m_time_set_type == 2){
			FaceSceneSet.m_scene_ScheduleMode= m_default_ScheduleMode;
		}else if(m_time_set_type == 3){
			FaceSceneSet.m_io_ScheduleMode= m_default_ScheduleMode;
		}

		restoreDefaultValue_time();
	}

	/**
	 * 恢复默认时间值
	 */
	private void restoreDefaultValue_time(){
		// Writes back only the time strings and leaves the schedule mode alone. exitHint uses this
		// on its own when the user keeps all-day or night mode, so the mode change survives while
		// custom times edited before switching away are discarded.
		if(m_time_set_type == 0){
			FaceSceneSet.m_light_AlarmStartTime0 = m_default_AlarmStartTime0;
			FaceSceneSet.m_light_AlarmEndTime0 = m_default_AlarmEndTime0;
			FaceSceneSet.m_light_AlarmStartTime1 = m_default_AlarmStartTime1;
			FaceSceneSet.m_light_AlarmEndTime1 = m_default_AlarmEndTime1;
			FaceSceneSet.m_light_AlarmStartTime2 = m_default_AlarmStartTime2;
			FaceSceneSet.m_light_AlarmEndTime2 = m_default_AlarmEndTime2;
			FaceSceneSet.m_light_AlarmStartTime3 = m_default_AlarmStartTime3;
			FaceSceneSet.m_light_AlarmEndTime3 = m_default_AlarmEndTime3;
		}else if(m_time_set_type == 1){
			FaceSceneSet.m_voice_AlarmStartTime0= m_default_AlarmStartTime0;
			FaceSceneSet.m_voice_AlarmEndTime0= m_default_AlarmEndTime0;
			FaceSceneSet.m_voice_AlarmStartTime1= m_default_AlarmStartTime1;
			FaceSceneSet.m_voice_AlarmEndTime1= m_default_AlarmEndTime1;
			FaceSceneSet.m_voice_AlarmStartTime2= m_default_AlarmStartTime2;
			FaceSceneSet.m_voice_AlarmEndTime2= m_default_AlarmEndTime2;
			FaceSceneSet.m_voice_AlarmStartTime3= m_default_AlarmStartTime3;
			FaceSceneSet.m_voice_AlarmEndTime3= m_default_AlarmEndTime3;
		}else if(m_time_set_type == 2){
			FaceSceneSet.m_scene_AlarmStartTime0= m_default_AlarmStartTime0;
			FaceSceneSet.m_scene_AlarmEndTime0= m_default_AlarmEndTime0;
			FaceSceneSet.m_scene_AlarmStartTime1= m_default_AlarmStartTime1;
			FaceSceneSet.m_scene_AlarmEndTime1= m_default_AlarmEndTime1;
			FaceSceneSet.m_scene_AlarmStartTime2= m_default_AlarmStartTime2;
			FaceSceneSet.m_scene_AlarmEndTime2= m_default_AlarmEndTime2;
			FaceSceneSet.m_scene_AlarmStartTime3= m_default_AlarmStartTime3;
			FaceSceneSet.m_scene_AlarmEndTime3= m_default_AlarmEndTime3;
		}else if(m_time_set_type == 3){
			FaceSceneSet.m_io_AlarmStartTime0= m_default_AlarmStartTime0;
			FaceSceneSet.m_io_AlarmEndTime0= m_default_AlarmEndTime0;
			FaceSceneSet.m_io_AlarmStartTime1= m_default_AlarmStartTime1;
			FaceSceneSet.m_io_AlarmEndTime1= m_default_AlarmEndTime1;
			FaceSceneSet.m_io_AlarmStartTime2= m_default_AlarmStartTime2;
			FaceSceneSet.m_io_AlarmEndTime2= m_default_AlarmEndTime2;
			FaceSceneSet.m_io_AlarmStartTime3= m_default_AlarmStartTime3;
			FaceSceneSet.m_io_AlarmEndTime3= m_default_AlarmEndTime3;
		}
	}

	/**
	 * 退出时提示
	 */
	private void exitHint()
	{
		// The back key and the title's left button both end here. Only custom mode (2) runs the
		// overlap check. In that mode an invalid schedule opens a dialog instead of leaving, and a
		// valid one leaves with every edit kept in the shared fields.
		if(m_schedule_mode == 2 && !checkTimeValidLast())
		{
			// The sure callback is empty, so the screen stays open for the user to correct the
			// ranges. The cancel choice is the way out, and it discards every change, mode
			// included, before finishing.
			MyTipDialog.popDialog(MotionDetectUI_TimeSet_FaceSceneSet.this, R.string.alarm_time_format_invalid_title, T(R.string.alarm_time_format_invalid_restore), R.string.alarm_time_format_invalid_ok, R.string.alarm_time_format_invalid_cancel, new MyTipDialog.IDialogMethod() {

				@Override
				public void sure() {
				}

				@Override
				public void cancel() {
					// Restoring before finish means the shared fields hold the snapshot, not the
					// rejected ranges, by the time the screen closes.
					restoreDefaultValue();
					finish();
				}
			});
		}
		else
		{
			// Non-custom modes hide the ranges, so times edited while custom was selected are
			// rolled back. The new mode, already written by the radio listener, is kept.
			if(m_schedule_mode != 2)
			{
				restoreDefaultValue_time();
			}
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back handling, so back never closes the screen without the exitHint
		// checks and rollback.
		exitHint();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the addHandler call in onResume and runs before super.onDestroy.
		LibImpl.getInstance().removeHandler(m_handler);
		super.onDestroy();
	}

	/**
	 * 初始化
	 */
	protected void initWidget() {

		//标题
		MyRelativeLayout left = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
		// The title's left button shares exitHint with the back key, so both ways out apply the
		// same validation and rollback.
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitHint();
			}
		});
		// Device ID supplied by the caller under Constant.EXTRA_DEVICE_ID.
		m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);


		m_schedule_all_day = (RadioButton) findViewById(R.id.btn_schedule_all_day);
		m_schedule_all_night = (RadioButton) findViewById(R.id.btn_schedule_all_night);
		m_schedule_customize = (RadioButton) findViewById(R.id.btn_schedule_customize);
		RadioGroup radio_group = (RadioGroup) findViewById(R.id.btn_group_method_schedule);
		// Runs on every change of the checked button, including the programmatic setChecked in
		// loadData. It maps the checked id to mode 0, 1 or 2 and writes that mode straight into
		// the selected group's shared field. It shows the hint and the four range rows only for
		// custom mode.
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An id that matches none of the three buttons leaves m_schedule_mode as it was,
				// and that value is still written to the shared field below.
				if(R.id.btn_schedule_all_day == checkedId) {
					m_schedule_mode = 0;
				}else if(R.id.btn_schedule_all_night == checkedId) {
					m_schedule_mode = 1;
				}else if(R.id.btn_schedule_customize == checkedId) {
					m_schedule_mode = 2;
				}
				if(m_time_set_type == 0){
					FaceSceneSet.m_light_ScheduleMode = m_schedule_mode;
				}else if(m_time_set_type == 1){
					FaceSceneSet.m_voice_ScheduleMode= m_schedule_mode;
				}else if(m_time_set_type == 2){
					FaceSceneSet.m_scene_ScheduleMode= m_schedule_mode;
				}else if(m_time_set_type == 3){
					FaceSceneSet.m_io_ScheduleMode= m_schedule_mode;
				}

				// Visibility is set on the table rows. A label that loadData hid stays GONE even
				// when its row becomes VISIBLE.
				if(m_schedule_mode == 2)
				{
					findViewById(R.id.alarm_time_format_hint).setVisibility(View.VISIBLE);
					findViewById(R.id.tr_alarm_time_area0).setVisibility(View.VISIBLE);
					findViewById(R.id.tr_alarm_time_area1).setVisibility(View.VISIBLE);
					findViewById(R.id.tr_alarm_time_area2).setVisibility(View.VISIBLE);
					findViewById(R.id.tr_alarm_time_area3).setVisibility(View.VISIBLE);
				}
				else{
					findViewById(R.id.alarm_time_format_hint).setVisibility(View.GONE);
					findViewById(R.id.tr_alarm_time_area0).setVisibility(View.GONE);
					findViewById(R.id.tr_alarm_time_area1).setVisibility(View.GONE);
					findViewById(R.id.tr_alarm_time_area2).setVisibility(View.GONE);
					findViewById(R.id.tr_alarm_time_area3).setVisibility(View.GONE);
				}
			}
		});

		m_alarm_time_area0_start = (TextView) findViewById(R.id.alarm_time_area0_start);
		m_alarm_time_area0_end = (TextView) findViewById(R.id.alarm_time_area0_end);
		m_alarm_time_area1_start = (TextView) findViewById(R.id.alarm_time_area1_start);
		m_alarm_time_area1_end = (TextView) findViewById(R.id.alarm_time_area1_end);
		m_alarm_time_area2_start = (TextView) findViewById(R.id.alarm_time_area2_start);
		m_alarm_time_area2_end = (TextView) findViewById(R.id.alarm_time_area2_end);
		m_alarm_time_area3_start = (TextView) findViewById(R.id.alarm_time_area3_start);
		m_alarm_time_area3_end = (TextView) findViewById(R.id.alarm_time_area3_end);
		// setFlags replaces the paint's whole flag set, so each label is drawn with only underline
		// and anti-aliasing on.
		m_alarm_time_area0_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area0_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area1_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area1_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area2_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area2_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area3_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		m_alarm_time_area3_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		// All eight labels share the activity's onClick, which tells them apart by view id.
		m_alarm_time_area0_start.setOnClickListener(this);
		m_alarm_time_area0_end.setOnClickListener(this);
		m_alarm_time_area1_start.setOnClickListener(this);
		m_alarm_time_area1_end.setOnClickListener(this);
		m_alarm_time_area2_start.setOnClickListener(this);
		m_alarm_time_area2_end.setOnClickListener(this);
		m_alarm_time_area3_start.setOnClickListener(this);
		m_alarm_time_area3_end.setOnClickListener(this);


		// Runs last because it writes into the views assigned above and checks a radio button
		// whose listener calls findViewById.
		loadData();
	}

	/**
	 * Pushes the selected group's stored state into the views. The mode is read first and the
	 * matching radio button is checked. A mode outside 0 to 2 checks nothing, so the listener does
	 * not run and the rows keep their layout visibility. Each of the eight strings is then shown
	 * as it is, or its label is hidden when the string is null or empty.
	 */
	public void loadData()
	{
		if(m_time_set_type == 0){
			m_schedule_mode = FaceSceneSet.m_light_ScheduleMode;
		}else if(m_time_set_type == 1){
			m_schedule_mode = FaceSceneSet.m_voice_ScheduleMode;
		}else if(m_time_set_type == 2){
			m_schedule_mode = FaceSceneSet.m_scene_ScheduleMode;
		}else if(m_time_set_type == 3){
			m_schedule_mode = FaceSceneSet.m_io_ScheduleMode;
		}

		// CompoundButton only notifies when the checked state actually changes. So if the layout
		// already has this button checked, the listener is not called and neither the shared mode
		// nor the row visibility is touched.
		if(0 == m_schedule_mode)
		{
			m_schedule_all_day.setChecked(true);
		}
		else if(1 == m_schedule_mode)
		{
			m_schedule_all_night.setChecked(true);
		}
		else if(2 == m_schedule_mode)
		{
			// Checking custom shows the hint and the four rows through the listener, before the
			// labels below are filled.
			m_schedule_customize.setChecked(true);
		}

		// A label is filled only when its string has text. No path makes a hidden label visible
		// again, so a range whose start or end was empty at load cannot be edited on this screen.
		if(m_time_set_type == 0){
			if (FaceSceneSet.m_light_AlarmStartTime0 != null && !FaceSceneSet.m_light_AlarmStartTime0.isEmpty()) {
				m_alarm_time_area0_start.setText(FaceSceneSet.m_light_AlarmStartTime0);
			} else {
				m_alarm_time_area0_start.setVisibility(View.GONE);
			}
			if (FaceSceneSet.m_light_AlarmEndTime0 != null && !FaceSceneSet.m_light_AlarmEndTime0.isEmpty()) {
				m_alarm_time_area0_end.setText(FaceSceneSet.m_light_AlarmEndTime0);
			} else {
				m_alarm_time_area0_end.setVisibility(View.GONE);
			}

			if (FaceSceneSet.m_light_AlarmStartTime1 != null && !FaceSceneSet.m_light_AlarmStartTime1.isEmpty()) {
				m_alarm_time_area1_start.setText(FaceSceneSet.m_light_AlarmStartTime1);
			} else {
				m_alarm_time_area1_start.setVisibility(View.GONE);
			}
			if (FaceSceneSet.m_light_AlarmEndTime1 != null && !FaceSceneSet.m_light_AlarmEndTime1.isEmpty()) {
				m_alarm_time_area1_end.setText(FaceSceneSet.m_light_AlarmEndTime1);
			} else {
				m_alarm_time_area1_end.setVisibility(View.GONE);
			}

			if (FaceSceneSet.m_light_AlarmStartTime2 != null && !FaceSceneSet.m_light_AlarmStartTime2.isEmpty()) {
				m_alarm_time_area2_start.setText(FaceSceneSet.m_light_AlarmStartTime2);
			} else {
				m_alarm_time_area2_start.setVisibility(View.GONE);
			}
			if (FaceSceneSet.m_light_AlarmEndTime2 != null && !FaceSceneSet.m_light_AlarmEndTime2.isEmpty()) {
				m_alarm_time_area2_end.setText(FaceSceneSet.m_light_AlarmEndTime2);
			} else {
				m_alarm_time_area2_end.setVisibility(View.GONE);
			}

			if (FaceSceneSet.m_light_AlarmStartTime3 != null && !FaceSceneSet.m_light_AlarmStartTime3.isEmpty()) {
				m_alarm_time_area3_start.setText(FaceSceneSet.m_light_AlarmStartTime3);
			} else {
				m_alarm_time_area3_start.setVisibility(View.GONE);
			}
			if (FaceSceneSet.m_light_AlarmEndTime3 != null && !FaceSceneSet.m_light_AlarmEndTime3.isEmpty()) {
				m_alarm_time_area3_end.setText(FaceSceneSet.m_light_AlarmEndTime3);
			} else {
				m_alarm_time_area3_end.setVisibility(View.GONE);
			}
		}else if(m_time_set_type == 1){
			// Same fill-or-hide rule, applied to the voice group.
			if (FaceSceneSet.m_voice_AlarmStartTime0 != null && !FaceSceneSet.m_voice_AlarmStartTime0.isEmpty()) {
				m_alarm_time_area0_start.setText(FaceSceneSet.m_voice_AlarmStartTime0);
			} else {
				m_alarm_time_area0_start.setVisibility(View.GONE);
			}
			if (FaceSceneSet.m_voice_AlarmEndTime0 != null && !FaceSceneSet.m_voice_AlarmEndTime0.isEmpty()) {
				m_alarm_time_area0_end.setText(FaceSceneSet.m_voice_AlarmEndTime0);
			} else {
				m_alarm_time_area0_end.setVisibility(View.GONE);
			}

			if (FaceSceneSet.m_voice_AlarmStartTime1 != null && !FaceSceneSet.m_voice_AlarmStartTime1.isEmpty()) {
				m_alarm_time_area1_start.setText(FaceSceneSet.m_voice_AlarmStartTime1);
			} else {
				m_alarm_time_area1_start.setVisibility(View.GONE);
			}
			if (FaceSceneSet.m_voice_AlarmEndTime1 != null && !FaceSceneSet.m_voice_AlarmEndTime1.isEmpty()) {
				m_alarm_time_area1_end.setText(FaceSceneSet.m_voice_AlarmEndTime1);
			} else {
				m_alarm_time_area1_end.setVisibility(View.GONE);
			}

			if (FaceSceneSet.m_voice_AlarmStartTime2 != null && !FaceSceneSet.m_voice_AlarmStartTime2.isEmpty()) {
				m_alarm_time_area2_start.setText(FaceSceneSet.m_voice_AlarmStartTime2);
			} else {
				m_alarm_time_area2_start.setVisibility(View.GONE);
			}
			if (FaceSceneSet.m_voice_AlarmEndTime2 != null && !FaceSceneSet.m_voice_AlarmEndTime2.isEmpty()) {
				m_alarm_time_area2_end.setText(FaceSceneSet.m_voice_AlarmEndTime2);
			} else {
				m_alarm_time_area2_end.setVisibility(View.GONE);
			}

			if (FaceSceneSet.m_voice_AlarmStartTime3 != null && !FaceSceneSet.m_voice_AlarmStartTime3.isEmpty()) {
				m_alarm_time_area3_start.setText(FaceSceneSet.m_voice_AlarmStartTime3);
			} else {
				m_alarm_time_area3_start.setVisibility(View.GONE);
			}
			if (FaceSceneSet.m_voice_AlarmEndTime3 != null && !FaceSceneSet.m_voice_AlarmEndTime3.isEmpty()) {
				m_alarm_time_area3_end.setText(FaceSceneSet.m_voice_AlarmEndTime3);
			} else {
				m_alarm_time_area3_end.setVisibility(View.GONE);
			}
		}else if(m_time_set_type == 2){
			// Same fill-or-hide rule, applied to the scene group.
			if (FaceSceneSet.m_scene_AlarmStartTime0 != null && !FaceSceneSet.m_scene_AlarmStartTime0.isEmpty()) {
				m_alarm_time_area0_start.setText(FaceSceneSet.m_scene_AlarmStartTime0);
			} else {
				m_alarm_time_area0_start.setVisibility(View.GONE);
			}
			if (FaceSceneSet.m_scene_AlarmEndTime0 != null && !FaceSceneSet.m_scene_AlarmEndTime0.isEmpty()) {
				m_alarm_time_area0_end.setText(FaceSceneSet.m_scene_AlarmEndTime0);
			} else {
				m_alarm_time_area0_end.setVisibility(View.GONE);
			}

			if (FaceSceneSet.m_scene_AlarmStartTime1 != null && !FaceSceneSet.m_scene_AlarmStartTime1.isEmpty()) {
				m_alarm_time_area1_start.setText(FaceSceneSet.m_scene_AlarmStartTime1);
			} else {
				m_alarm_time_area1_start.setVisibility(View.GONE);
			}
			if (FaceSceneSet.m_scene_AlarmEndTime1 != null && !FaceSceneSet.m_scene_AlarmEndTime1.isEmpty()) {
				m_alarm_time_area1_end.setText(FaceSceneSet.m_scene_AlarmEndTime1);
			} else {
				m_alarm_time_area1_end.setVisibility(View.GONE);
			}

			if (FaceSceneSet.m_scene_AlarmStartTime2 != null && !FaceSceneSet.m_scene_AlarmStartTime2.isEmpty()) {
				m_alarm_time_area2_start.setText(FaceSceneSet.m_scene_AlarmStartTime2);
			} else {
				m_alarm_time_area2_start.setVisibility(View.GONE);
			}
			if (FaceSceneSet.m_scene_AlarmEndTime2 != null && !FaceSceneSet.m_scene_AlarmEndTime2.isEmpty()) {
				m_alarm_time_area2_end.setText(FaceSceneSet.m_scene_AlarmEndTime2);
			} else {
				m_alarm_time_area2_end.setVisibility(View.GONE);
			}

			if (FaceSceneSet.m_scene_AlarmStartTime3 != null && !FaceSceneSet.m_scene_AlarmStartTime3.isEmpty()) {
				m_alarm_time_area3_start.setText(FaceSceneSet.m_scene_AlarmStartTime3);
			} else {
				m_alarm_time_area3_start.setVisibility(View.GONE);
			}
			if (FaceSceneSet.m_scene_AlarmEndTime3 != null && !FaceSceneSet.m_scene_AlarmEndTime3.isEmpty()) {
				m_alarm_time_area3_end.setText(FaceSceneSet.m_scene_AlarmEndTime3);
			} else {
				m_alarm_time_area3_end.setVisibility(View.GONE);
			}
		}else if(m_time_set_type == 3) {
		// Same fill-or-hide rule, applied to the io group.
		if (FaceSceneSet.m_io_AlarmStartTime0 != null && !FaceSceneSet.m_io_AlarmStartTime0.isEmpty()) {
			m_alarm_time_area0_start.setText(FaceSceneSet.m_io_AlarmStartTime0);
		} else {
			m_alarm_time_area0_start.setVisibility(View.GONE);
		}
		if (FaceSceneSet.m_io_AlarmEndTime0 != null && !FaceSceneSet.m_io_AlarmEndTime0.isEmpty()) {
			m_alarm_time_area0_end.setText(FaceSceneSet.m_io_AlarmEndTime0);
		} else {
			m_alarm_time_area0_end.setVisibility(View.GONE);
		}

		if (FaceSceneSet.m_io_AlarmStartTime1 != null && !FaceSceneSet.m_io_AlarmStartTime1.isEmpty()) {
			m_alarm_time_area1_start.setText(FaceSceneSet.m_io_AlarmStartTime1);
		} else {
			m_alarm_time_area1_start.setVisibility(View.GONE);
		}
		if (FaceSceneSet.m_io_AlarmEndTime1 != null && !FaceSceneSet.m_io_AlarmEndTime1.isEmpty()) {
			m_alarm_time_area1_end.setText(FaceSceneSet.m_io_AlarmEndTime1);
		} else {
			m_alarm_time_area1_end.setVisibility(View.GONE);
		}

		if (FaceSceneSet.m_io_AlarmStartTime2 != null && !FaceSceneSet.m_io_AlarmStartTime2.isEmpty()) {
			m_alarm_time_area2_start.setText(FaceSceneSet.m_io_AlarmStartTime2);
		} else {
			m_alarm_time_area2_start.setVisibility(View.GONE);
		}
		if (FaceSceneSet.m_io_AlarmEndTime2 != null && !FaceSceneSet.m_io_AlarmEndTime2.isEmpty()) {
			m_alarm_time_area2_end.setText(FaceSceneSet.m_io_AlarmEndTime2);
		} else {
			m_alarm_time_area2_end.setVisibility(View.GONE);
		}

		if (FaceSceneSet.m_io_AlarmStartTime3 != null && !FaceSceneSet.m_io_AlarmStartTime3.isEmpty()) {
			m_alarm_time_area3_start.setText(FaceSceneSet.m_io_AlarmStartTime3);
		} else {
			m_alarm_time_area3_start.setVisibility(View.GONE);
		}
		if (FaceSceneSet.m_io_AlarmEndTime3 != null && !FaceSceneSet.m_io_AlarmEndTime3.isEmpty()) {
			m_alarm_time_area3_end.setText(FaceSceneSet.m_io_AlarmEndTime3);
		} else {
			m_alarm_time_area3_end.setVisibility(View.GONE);
		}
	}
	}

	// 处理点击事件
	@Override
	public void onClick(View v) {
		// Dispatches by view id to one picker handler per label. Ids not listed fall through and
		// nothing happens. initWidget registers only the eight range labels with this listener.
		switch (v.getId()) {
			case R.id.alarm_time_area0_start:
				onArea0StartTime();
				break;
			case R.id.alarm_time_area0_end:
				onArea0EndTime();
				break;
			case R.id.alarm_time_area1_start:
				onArea1StartTime();
				break;
			case R.id.alarm_time_area1_end:
				onArea1EndTime();
				break;
			case R.id.alarm_time_area2_start:
				onArea2StartTime();
				break;
			case R.id.alarm_time_area2_end:
				onArea2EndTime();
				break;
			case R.id.alarm_time_area3_start:
				onArea3StartTime();
				break;
			case R.id.alarm_time_area3_end:
				onArea3EndTime();
				break;
		}
	}

	// 0:00-24:00
	private void onArea0StartTime()
	{
		// Opens a time picker preset to range 0's current start. On OK it keeps the new value only
		// if every range of the group still passes checkTimeValid(0). The other seven handlers
		// follow the same steps with their own field and label.
		String strTemp[];
		if(m_time_set_type == 0){
			strTemp =  FaceSceneSet.m_light_AlarmStartTime0.split(":");
		}else if(m_time_set_type == 1){
			strTemp =  FaceSceneSet.m_voice_AlarmStartTime0.split(":");
		}else if(m_time_set_type == 2){
			strTemp =  FaceSceneSet.m_scene_AlarmStartTime0.split(":");
		}else {
			strTemp =  FaceSceneSet.m_io_AlarmStartTime0.split(":");
		}

		int hour = 0;
		int minute = 0;
		int second = 0;
		// The stored string must split into exactly three parts, or the picker opens at 00:00:00.
		// A string such as 8:30 splits into two parts and falls back to zero. The string 08:30:15
		// gives the parts 08, 30 and 15, each passed through Global.StringToInt.
		if(3 == strTemp.length)
		{
			hour = Global.StringToInt(strTemp[0]);
			minute = Global.StringToInt(strTemp[1]);
			second = Global.StringToInt(strTemp[2]);
		}

		// A new picker is built on each click. It is held in a final local so the listener can
		// read its value in onOk.
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {

			@Override
			public void onOk() {
				// The pattern HH:mm:ss with Locale.US gives a 24-hour, zero-padded value in ASCII
				// digits. That is the shape checkStartEndValid and the split above expect.
				SimpleDateFormat sdf =  new SimpleDateFormat("HH:mm:ss", Locale.US);
				if(m_time_set_type == 0){
					// The new value goes into the shared field before validation because
					// checkTimeValid reads the fields directly rather than taking a candidate
					// value. On failure the saved old value is put back and the label keeps its
					// old text.
					String strOldAlarmStartTime0 = FaceSceneSet.m_light_AlarmStartTime0;
					FaceSceneSet.m_light_AlarmStartTime0 = sdf.format(dtv.getValue());
					// Example: with end 0 at 12:00:00, a new start of 13:00:00 gives 46800 <
					// 43200, which is false. A toast is shown and the start reverts.
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_light_AlarmStartTime0 = strOldAlarmStartTime0;
						return;
					}
					m_alarm_time_area0_start.setText(FaceSceneSet.m_light_AlarmStartTime0);
				}else if(m_time_set_type == 1){
					String strOldAlarmStartTime0 = FaceSceneSet.m_voice_AlarmStartTime0;
					FaceSceneSet.m_voice_AlarmStartTime0 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_voice_AlarmStartTime0 = strOldAlarmStartTime0;
						return;
					}
					m_alarm_time_area0_start.setText(FaceSceneSet.m_voice_AlarmStartTime0);
				}else if(m_time_set_type == 2){
					String strOldAlarmStartTime0 = FaceSceneSet.m_scene_AlarmStartTime0;
					FaceSceneSet.m_scene_AlarmStartTime0 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_scene_AlarmStartTime0 = strOldAlarmStartTime0;
						return;
					}
					m_alarm_time_area0_start.setText(FaceSceneSet.m_scene_AlarmStartTime0);
				}else if(m_time_set_type == 3){
					String strOldAlarmStartTime0 = FaceSceneSet.m_io_AlarmStartTime0;
					FaceSceneSet.m_io_AlarmStartTime0 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_io_AlarmStartTime0 = strOldAlarmStartTime0;
						return;
					}
					m_alarm_time_area0_start.setText(FaceSceneSet.m_io_AlarmStartTime0);
				}

			}

			// Cancel changes nothing; the shared field still holds its previous value.
			@Override
			public void onCancel() {
			}
		});
	}

	// 0:00-24:00
	private void onArea0EndTime()
	{
		// Same flow as onArea0StartTime for range 0's end. Moving an end can invalidate its own
		// range: with start 0 at 08:00:00, a new end of 07:00:00 gives 28800 < 25200, which is
		// false, so it reverts.
		String strTemp[];
		if(m_time_set_type == 0){
			strTemp =  FaceSceneSet.m_light_AlarmEndTime0.split(":");
		}else if(m_time_set_type == 1){
			strTemp =  FaceSceneSet.m_voice_AlarmEndTime0.split(":");
		}else if(m_time_set_type == 2){
			strTemp =  FaceSceneSet.m_scene_AlarmEndTime0.split(":");
		}else {
			strTemp =  FaceSceneSet.m_io_AlarmEndTime0.split(":");
		}
		int hour = 0;
		int minute = 0;
		int second = 0;
		if(3 == strTemp.length)
		{
			hour = Global.StringToInt(strTemp[0]);
			minute = Global.StringToInt(strTemp[1]);
			second = Global.StringToInt(strTemp[2]);
		}

		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {

			@Override
			public void onOk() {
				SimpleDateFormat sdf =  new SimpleDateFormat("HH:mm:ss", Locale.US);
				if(m_time_set_type == 0){
					String strOldAlarmEndTime0 = FaceSceneSet.m_light_AlarmEndTime0;
					FaceSceneSet.m_light_AlarmEndTime0 = sdf.format(dtv.getValue());
					// In mode 0 an end of 00:00:00 is accepted without comparing it to the start.
					// Picking midnight as an end therefore always passes this check.
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_light_AlarmEndTime0 = strOldAlarmEndTime0;
						return;
					}
					m_alarm_time_area0_end.setText(FaceSceneSet.m_light_AlarmEndTime0);
				}else if(m_time_set_type == 1){
					String strOldAlarmEndTime0 = FaceSceneSet.m_voice_AlarmEndTime0;
					FaceSceneSet.m_voice_AlarmEndTime0 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_voice_AlarmEndTime0 = strOldAlarmEndTime0;
						return;
					}
					m_alarm_time_area0_end.setText(FaceSceneSet.m_voice_AlarmEndTime0);
				}else if(m_time_set_type == 2){
					String strOldAlarmEndTime0 = FaceSceneSet.m_scene_AlarmEndTime0;
					FaceSceneSet.m_scene_AlarmEndTime0 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_scene_AlarmEndTime0 = strOldAlarmEndTime0;
						return;
					}
					m_alarm_time_area0_end.setText(FaceSceneSet.m_scene_AlarmEndTime0);
				}else if(m_time_set_type == 3){
					String strOldAlarmEndTime0 = FaceSceneSet.m_io_AlarmEndTime0;
					FaceSceneSet.m_io_AlarmEndTime0 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_io_AlarmEndTime0 = strOldAlarmEndTime0;
						return;
					}
					m_alarm_time_area0_end.setText(FaceSceneSet.m_io_AlarmEndTime0);
				}

			}

			@Override
			public void onCancel() {
			}
		});
	}

	// 0:00-24:00
	private void onArea1StartTime()
	{
		// Same flow for range 1's start. checkTimeValid tests all four ranges, so an invalid pair
		// already stored in another range makes any pick here fail and revert until that range is
		// corrected.
		String strTemp[];
		if(m_time_set_type == 0){
			strTemp =  FaceSceneSet.m_light_AlarmStartTime1.split(":");
		}else if(m_time_set_type == 1){
			strTemp =  FaceSceneSet.m_voice_AlarmStartTime1.split(":");
		}else if(m_time_set_type == 2){
			strTemp =  FaceSceneSet.m_scene_AlarmStartTime1.split(":");
		}else{
			strTemp =  FaceSceneSet.m_io_AlarmStartTime1.split(":");
		}

		int hour = 0;
		int minute = 0;
		int second = 0;
		if(3 == strTemp.length)
		{
			hour = Global.StringToInt(strTemp[0]);
			minute = Global.StringToInt(strTemp[1]);
			second = Global.StringToInt(strTemp[2]);
		}

		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {

			@Override
			public void onOk() {
				SimpleDateFormat sdf =  new SimpleDateFormat("HH:mm:ss", Locale.US);
				if(m_time_set_type == 0){
					String strOldAlarmStartTime1 = FaceSceneSet.m_light_AlarmStartTime1;
					FaceSceneSet.m_light_AlarmStartTime1 = sdf.format(dtv.getValue());
					// Only range 1's own start and end are compared against each other here.
					// Overlap with other ranges is checked only on exit by checkTimeValidLast.
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_light_AlarmStartTime1 = strOldAlarmStartTime1;
						return;
					}
					m_alarm_time_area1_start.setText(FaceSceneSet.m_light_AlarmStartTime1);
				}else if(m_time_set_type == 1){
					String strOldAlarmStartTime1 = FaceSceneSet.m_voice_AlarmStartTime1;
					FaceSceneSet.m_voice_AlarmStartTime1 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_voice_AlarmStartTime1 = strOldAlarmStartTime1;
						return;
					}
					m_alarm_time_area1_start.setText(FaceSceneSet.m_voice_AlarmStartTime1);
				}else if(m_time_set_type == 2){
					String strOldAlarmStartTime1 = FaceSceneSet.m_scene_AlarmStartTime1;
					FaceSceneSet.m_scene_AlarmStartTime1 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_scene_AlarmStartTime1 = strOldAlarmStartTime1;
						return;
					}
					m_alarm_time_area1_start.setText(FaceSceneSet.m_scene_AlarmStartTime1);
				}else if(m_time_set_type == 3){
					String strOldAlarmStartTime1 = FaceSceneSet.m_io_AlarmStartTime1;
					FaceSceneSet.m_io_AlarmStartTime1 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_io_AlarmStartTime1 = strOldAlarmStartTime1;
						return;
					}
					m_alarm_time_area1_start.setText(FaceSceneSet.m_io_AlarmStartTime1);
				}

			}

			@Override
			public void onCancel() {
			}
		});
	}

	// 0:00-24:00
	private void onArea1EndTime()
	{
		// Same flow for range 1's end. The new value is visible to checkTimeValid only because it
		// is written into the shared field before the call.
		String strTemp[];
		if(m_time_set_type == 0){
			strTemp =  FaceSceneSet.m_light_AlarmEndTime1.split(":");
		}else if(m_time_set_type == 1){
			strTemp =  FaceSceneSet.m_voice_AlarmEndTime1.split(":");
		}else if(m_time_set_type == 2){
			strTemp =  FaceSceneSet.m_scene_AlarmEndTime1.split(":");
		}else {
			strTemp =  FaceSceneSet.m_io_AlarmEndTime1.split(":");
		}

		int hour = 0;
		int minute = 0;
		int second = 0;
		if(3 == strTemp.length)
		{
			hour = Global.StringToInt(strTemp[0]);
			minute = Global.StringToInt(strTemp[1]);
			second = Global.StringToInt(strTemp[2]);
		}

		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {

			@Override
			public void onOk() {
				SimpleDateFormat sdf =  new SimpleDateFormat("HH:mm:ss", Locale.US);
				if(m_time_set_type == 0){
					String strOldAlarmEndTime1 = FaceSceneSet.m_light_AlarmEndTime1;
					FaceSceneSet.m_light_AlarmEndTime1 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_light_AlarmEndTime1 = strOldAlarmEndTime1;
						return;
					}
					m_alarm_time_area1_end.setText(FaceSceneSet.m_light_AlarmEndTime1);
				}else if(m_time_set_type == 1){
					String strOldAlarmEndTime1 = FaceSceneSet.m_voice_AlarmEndTime1;
					FaceSceneSet.m_voice_AlarmEndTime1 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_voice_AlarmEndTime1 = strOldAlarmEndTime1;
						return;
					}
					m_alarm_time_area1_end.setText(FaceSceneSet.m_voice_AlarmEndTime1);
				}else if(m_time_set_type == 2){
					String strOldAlarmEndTime1 = FaceSceneSet.m_scene_AlarmEndTime1;
					FaceSceneSet.m_scene_AlarmEndTime1 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_scene_AlarmEndTime1 = strOldAlarmEndTime1;
						return;
					}
					m_alarm_time_area1_end.setText(FaceSceneSet.m_scene_AlarmEndTime1);
				}else if(m_time_set_type == 3){
					String strOldAlarmEndTime1 = FaceSceneSet.m_io_AlarmEndTime1;
					FaceSceneSet.m_io_AlarmEndTime1 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_io_AlarmEndTime1 = strOldAlarmEndTime1;
						return;
					}
					m_alarm_time_area1_end.setText(FaceSceneSet.m_io_AlarmEndTime1);
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	// 0:00-24:00
	private void onArea2StartTime()
	{
		// Same flow for range 2's start. Like the other handlers, it reverts silently apart from
		// the toast that checkTimeValid(0) shows.
		String strTemp[];
		if(m_time_set_type == 0){
			strTemp =  FaceSceneSet.m_light_AlarmStartTime2.split(":");
		}else if(m_time_set_type == 1){
			strTemp =  FaceSceneSet.m_voice_AlarmStartTime2.split(":");
		}else if(m_time_set_type == 2){
			strTemp =  FaceSceneSet.m_scene_AlarmStartTime2.split(":");
		}else {
			strTemp =  FaceSceneSet.m_io_AlarmStartTime2.split(":");
		}
		int hour = 0;
		int minute = 0;
		int second = 0;
		if(3 == strTemp.length)
		{
			hour = Global.StringToInt(strTemp[0]);
			minute = Global.StringToInt(strTemp[1]);
			second = Global.StringToInt(strTemp[2]);
		}

		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {

			@Override
			public void onOk() {
				SimpleDateFormat sdf =  new SimpleDateFormat("HH:mm:ss", Locale.US);
				if(m_time_set_type == 0){
					String strOldAlarmStartTime2 = FaceSceneSet.m_light_AlarmStartTime2;
					FaceSceneSet.m_light_AlarmStartTime2 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_light_AlarmStartTime2 = strOldAlarmStartTime2;
						return;
					}
					m_alarm_time_area2_start.setText(FaceSceneSet.m_light_AlarmStartTime2);
				}else if(m_time_set_type == 1){
					String strOldAlarmStartTime2 = FaceSceneSet.m_voice_AlarmStartTime2;
					FaceSceneSet.m_voice_AlarmStartTime2 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_voice_AlarmStartTime2 = strOldAlarmStartTime2;
						return;
					}
					m_alarm_time_area2_start.setText(FaceSceneSet.m_voice_AlarmStartTime2);
				}else if(m_time_set_type == 2){
					String strOldAlarmStartTime2 = FaceSceneSet.m_scene_AlarmStartTime2;
					FaceSceneSet.m_scene_AlarmStartTime2 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_scene_AlarmStartTime2 = strOldAlarmStartTime2;
						return;
					}
					m_alarm_time_area2_start.setText(FaceSceneSet.m_scene_AlarmStartTime2);
				}else if(m_time_set_type == 3){
					String strOldAlarmStartTime2 = FaceSceneSet.m_io_AlarmStartTime2;
					FaceSceneSet.m_io_AlarmStartTime2 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_io_AlarmStartTime2 = strOldAlarmStartTime2;
						return;
					}
					m_alarm_time_area2_start.setText(FaceSceneSet.m_io_AlarmStartTime2);
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	// 0:00-24:00
	private void onArea2EndTime()
	{
		// Same flow for range 2's end. The label text changes only after validation succeeds, so
		// label and field stay in step on both paths.
		String strTemp[];
		if(m_time_set_type == 0){
			strTemp =  FaceSceneSet.m_light_AlarmEndTime2.split(":");
		}else if(m_time_set_type == 1){
			strTemp =  FaceSceneSet.m_voice_AlarmEndTime2.split(":");
		}else if(m_time_set_type == 2){
			strTemp =  FaceSceneSet.m_scene_AlarmEndTime2.split(":");
		}else {
			strTemp =  FaceSceneSet.m_io_AlarmEndTime2.split(":");
		}
		int hour = 0;
		int minute = 0;
		int second = 0;
		if(3 == strTemp.length)
		{
			hour = Global.StringToInt(strTemp[0]);
			minute = Global.StringToInt(strTemp[1]);
			second = Global.StringToInt(strTemp[2]);
		}

		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {

			@Override
			public void onOk() {
				SimpleDateFormat sdf =  new SimpleDateFormat("HH:mm:ss", Locale.US);
				if(m_time_set_type == 0){
					String strOldAlarmEndTime2 = FaceSceneSet.m_light_AlarmEndTime2;
					FaceSceneSet.m_light_AlarmEndTime2 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_light_AlarmEndTime2 = strOldAlarmEndTime2;
						return;
					}
					m_alarm_time_area2_end.setText(FaceSceneSet.m_light_AlarmEndTime2);
				}else if(m_time_set_type == 1){
					String strOldAlarmEndTime2 = FaceSceneSet.m_voice_AlarmEndTime2;
					FaceSceneSet.m_voice_AlarmEndTime2 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_voice_AlarmEndTime2 = strOldAlarmEndTime2;
						return;
					}
					m_alarm_time_area2_end.setText(FaceSceneSet.m_voice_AlarmEndTime2);
				}else if(m_time_set_type == 2){
					String strOldAlarmEndTime2 = FaceSceneSet.m_scene_AlarmEndTime2;
					FaceSceneSet.m_scene_AlarmEndTime2 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_scene_AlarmEndTime2 = strOldAlarmEndTime2;
						return;
					}
					m_alarm_time_area2_end.setText(FaceSceneSet.m_scene_AlarmEndTime2);
				}else if(m_time_set_type == 3){
					String strOldAlarmEndTime2 = FaceSceneSet.m_io_AlarmEndTime2;
					FaceSceneSet.m_io_AlarmEndTime2 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_io_AlarmEndTime2 = strOldAlarmEndTime2;
						return;
					}
					m_alarm_time_area2_end.setText(FaceSceneSet.m_io_AlarmEndTime2);
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	// 0:00-24:00
	private void onArea3StartTime()
	{
		// Same flow for range 3's start.
		String strTemp[];
		if(m_time_set_type == 0){
			strTemp =  FaceSceneSet.m_light_AlarmStartTime3.split(":");
		}else if(m_time_set_type == 1){
			strTemp =  FaceSceneSet.m_voice_AlarmStartTime3.split(":");
		}else if(m_time_set_type == 2){
			strTemp =  FaceSceneSet.m_scene_AlarmStartTime3.split(":");
		}else{
			strTemp =  FaceSceneSet.m_io_AlarmStartTime3.split(":");
		}

		int hour = 0;
		int minute = 0;
		int second = 0;
		if(3 == strTemp.length)
		{
			hour = Global.StringToInt(strTemp[0]);
			minute = Global.StringToInt(strTemp[1]);
			second = Global.StringToInt(strTemp[2]);
		}

		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {

			@Override
			public void onOk() {
				SimpleDateFormat sdf =  new SimpleDateFormat("HH:mm:ss", Locale.US);
				if(m_time_set_type == 0){
					String strOldAlarmStartTime3 = FaceSceneSet.m_light_AlarmStartTime3;
					FaceSceneSet.m_light_AlarmStartTime3 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_light_AlarmStartTime3 = strOldAlarmStartTime3;
						return;
					}
					m_alarm_time_area3_start.setText(FaceSceneSet.m_light_AlarmStartTime3);
				}else if(m_time_set_type == 1){
					String strOldAlarmStartTime3 = FaceSceneSet.m_voice_AlarmStartTime3;
					FaceSceneSet.m_voice_AlarmStartTime3 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_voice_AlarmStartTime3 = strOldAlarmStartTime3;
						return;
					}
					m_alarm_time_area3_start.setText(FaceSceneSet.m_voice_AlarmStartTime3);
				}else if(m_time_set_type == 2){
					String strOldAlarmStartTime3 = FaceSceneSet.m_scene_AlarmStartTime3;
					FaceSceneSet.m_scene_AlarmStartTime3 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_scene_AlarmStartTime3 = strOldAlarmStartTime3;
						return;
					}
					m_alarm_time_area3_start.setText(FaceSceneSet.m_scene_AlarmStartTime3);
				}else if(m_time_set_type == 3){
					String strOldAlarmStartTime3 = FaceSceneSet.m_io_AlarmStartTime3;
					FaceSceneSet.m_io_AlarmStartTime3 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_io_AlarmStartTime3 = strOldAlarmStartTime3;
						return;
					}
					m_alarm_time_area3_start.setText(FaceSceneSet.m_io_AlarmStartTime3);
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	// 0:00-24:00
	private void onArea3EndTime()
	{
		// Same flow for range 3's end, the last of the eight label handlers.
		String strTemp[];
		if(m_time_set_type == 0){
			strTemp =  FaceSceneSet.m_light_AlarmEndTime3.split(":");
		}else if(m_time_set_type == 1){
			strTemp =  FaceSceneSet.m_voice_AlarmEndTime3.split(":");
		}else if(m_time_set_type == 2){
			strTemp =  FaceSceneSet.m_scene_AlarmEndTime3.split(":");
		}else {
			strTemp =  FaceSceneSet.m_io_AlarmEndTime3.split(":");
		}

		int hour = 0;
		int minute = 0;
		int second = 0;
		if(3 == strTemp.length)
		{
			hour = Global.StringToInt(strTemp[0]);
			minute = Global.StringToInt(strTemp[1]);
			second = Global.StringToInt(strTemp[2]);
		}

		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime(hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {

			@Override
			public void onOk() {
				SimpleDateFormat sdf =  new SimpleDateFormat("HH:mm:ss", Locale.US);
				if(m_time_set_type == 0){
					String strOldAlarmEndTime3 = FaceSceneSet.m_light_AlarmEndTime3;
					FaceSceneSet.m_light_AlarmEndTime3 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_light_AlarmEndTime3 = strOldAlarmEndTime3;
						return;
					}
					m_alarm_time_area3_end.setText(FaceSceneSet.m_light_AlarmEndTime3);
				}else if(m_time_set_type == 1){
					String strOldAlarmEndTime3 = FaceSceneSet.m_voice_AlarmEndTime3;
					FaceSceneSet.m_voice_AlarmEndTime3 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_voice_AlarmEndTime3 = strOldAlarmEndTime3;
						return;
					}
					m_alarm_time_area3_end.setText(FaceSceneSet.m_voice_AlarmEndTime3);
				}else if(m_time_set_type == 2){
					String strOldAlarmEndTime3 = FaceSceneSet.m_scene_AlarmEndTime3;
					FaceSceneSet.m_scene_AlarmEndTime3 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_scene_AlarmEndTime3 = strOldAlarmEndTime3;
						return;
					}
					m_alarm_time_area3_end.setText(FaceSceneSet.m_scene_AlarmEndTime3);
				}else if(m_time_set_type == 3){
					String strOldAlarmEndTime3 = FaceSceneSet.m_io_AlarmEndTime3;
					FaceSceneSet.m_io_AlarmEndTime3 = sdf.format(dtv.getValue());
					if(!checkTimeValid(0))
					{
						FaceSceneSet.m_io_AlarmEndTime3 = strOldAlarmEndTime3;
						return;
					}
					m_alarm_time_area3_end.setText(FaceSceneSet.m_io_AlarmEndTime3);
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * 检测时间设置是否有效
	 * @param iType  检测类别, 0, 一般检测(无效时提示); 2,跳过起止时间都为0的时间段
	 * @return 是否有效
	 */
	private boolean checkTimeValid(int iType)
	{
		// Applies checkStartEndValid to the selected group's four ranges joined by &&, so
		// evaluation stops at the first failing range. Mode 0 is used while editing and shows a
		// toast on failure. Mode 2 is used by checkTimeValidLast and stays silent.
		boolean bRet = false;
		if(m_time_set_type == 0){
			bRet = checkStartEndValid(iType, FaceSceneSet.m_light_AlarmStartTime0, FaceSceneSet.m_light_AlarmEndTime0)
					&& checkStartEndValid(iType, FaceSceneSet.m_light_AlarmStartTime1, FaceSceneSet.m_light_AlarmEndTime1)
					&& checkStartEndValid(iType, FaceSceneSet.m_light_AlarmStartTime2, FaceSceneSet.m_light_AlarmEndTime2)
					&& checkStartEndValid(iType, FaceSceneSet.m_light_AlarmStartTime3, FaceSceneSet.m_light_AlarmEndTime3);
		}else if(m_time_set_type == 1){
			bRet = checkStartEndValid(iType, FaceSceneSet.m_voice_AlarmStartTime0, FaceSceneSet.m_voice_AlarmEndTime0)
					&& checkStartEndValid(iType, FaceSceneSet.m_voice_AlarmStartTime1, FaceSceneSet.m_voice_AlarmEndTime1)
					&& checkStartEndValid(iType, FaceSceneSet.m_voice_AlarmStartTime2, FaceSceneSet.m_voice_AlarmEndTime2)
					&& checkStartEndValid(iType, FaceSceneSet.m_voice_AlarmStartTime3, FaceSceneSet.m_voice_AlarmEndTime3);
		}else if(m_time_set_type == 2){
			bRet = checkStartEndValid(iType, FaceSceneSet.m_scene_AlarmStartTime0, FaceSceneSet.m_scene_AlarmEndTime0)
					&& checkStartEndValid(iType, FaceSceneSet.m_scene_AlarmStartTime1, FaceSceneSet.m_scene_AlarmEndTime1)
					&& checkStartEndValid(iType, FaceSceneSet.m_scene_AlarmStartTime2, FaceSceneSet.m_scene_AlarmEndTime2)
					&& checkStartEndValid(iType, FaceSceneSet.m_scene_AlarmStartTime3, FaceSceneSet.m_scene_AlarmEndTime3);
		}else if(m_time_set_type == 3){
			bRet = checkStartEndValid(iType, FaceSceneSet.m_io_AlarmStartTime0, FaceSceneSet.m_io_AlarmEndTime0)
					&& checkStartEndValid(iType, FaceSceneSet.m_io_AlarmStartTime1, FaceSceneSet.m_io_AlarmEndTime1)
					&& checkStartEndValid(iType, FaceSceneSet.m_io_AlarmStartTime2, FaceSceneSet.m_io_AlarmEndTime2)
					&& checkStartEndValid(iType, FaceSceneSet.m_io_AlarmStartTime3, FaceSceneSet.m_io_AlarmEndTime3);
		}else{
			// A type outside 0 to 3 has no ranges to test and counts as valid.
			bRet = true;
		}
		// Only mode 0 gives the user feedback here; callers passing other modes report failures
		// themselves.
		if(0 == iType && !bRet) {
			toast(R.string.alarm_time_format_invalid_title);
		}

		return bRet;
	}

	// 起始时间早于结束时间才有效
	private boolean checkStartEndValid(int iTimeType, String start, String end)
	{
		// Rules by mode: 0 accepts a null end or an end of 00:00:00 outright; 1 rejects a null
		// value or an all-zero pair; 2 accepts a null value or an all-zero pair. Anything that
		// passes these guards is parsed into seconds and must have its start strictly before its
		// end.
		if(0 == iTimeType && null == end)
		{
			return true;
		}

		// So in mode 0 a range such as 22:00:00 to 00:00:00 passes without parsing. Mode 2 parses
		// the same range as 79200 < 0 and rejects it, so a range accepted while editing can still
		// block the exit.
		if(0 == iTimeType && end.equals("00:00:00"))
		{
			return true;
		}

		// Mode 1 serves the overlap tests, where false means "not before". An empty or all-zero
		// range can therefore never report an overlap.
		if(1 == iTimeType && (null == start || null == end || start.equals("00:00:00") && end.equals("00:00:00")))
		{
			return false;
		}

		if(2 == iTimeType && (null == start || null == end || start.equals("00:00:00") && end.equals("00:00:00")))
		{
			return true;
		}

		// A start without exactly three colon-separated parts is invalid in every mode that
		// reaches this point.
		String startVec[] = start.split(":");
		if(3 != startVec.length)
		{
			return false;
		}
		// Seconds since midnight from the three parts: 08:30:00 gives 8*3600 + 30*60 + 0 = 30600.
		int startSecond = Global.StringToInt(startVec[0])*3600 + Global.StringToInt(startVec[1])*60 + Global.StringToInt(startVec[2]);

		String endVec[] = end.split(":");
		if(3 != endVec.length)
		{
			return false;
		}
		// End converted the same way: 18:00:00 gives 18*3600 = 64800.
		int endSecond = Global.StringToInt(endVec[0])*3600 + Global.StringToInt(endVec[1])*60 + Global.StringToInt(endVec[2]);
		// Strict comparison: equal start and end, for example both 08:00:00, is invalid, while
		// 08:30:00 to 18:00:00 gives 30600 < 64800 and passes.
		return startSecond < endSecond;
	}

	/**
	 * 检查是否点了退出后，时间设置有有效性(各时间段不能相交)
	 * @return 是否有效
	 */
	private boolean checkTimeValidLast()
	{
		// Runs only from exitHint in custom mode. Every range must first pass checkTimeValid(2).
		// Each ordered pair of distinct ranges i and j is then tested, and the schedule is
		// rejected when start j is before end i and end i is before end j, that is, when range i
		// ends inside range j. Each group gets twelve such tests, covering all six pairs in both
		// directions.
		if(m_time_set_type == 0){
			// Mode 2 skips unused all-zero or null ranges but rejects any other range whose start
			// is not before its end.
			if(!checkTimeValid(2))
			{
				return false;
			}

			// Example: range 0 at 08:00:00 to 12:00:00 and range 1 at 10:00:00 to 14:00:00. Here
			// 10:00 < 12:00 and 12:00 < 14:00, so this first test returns false.
			if(checkStartEndValid(1, FaceSceneSet.m_light_AlarmStartTime1, FaceSceneSet.m_light_AlarmEndTime0)
					&& checkStartEndValid(1, FaceSceneSet.m_light_AlarmEndTime0, FaceSceneSet.m_light_AlarmEndTime1))
			{
				return false;
			}

			// An unused range that is null or 00:00:00 to 00:00:00 never triggers a test. As j,
			// its end is never greater than end i. As i, mode 1 either rejects the all-zero pair
			// or finds no start below 0.
			if(checkStartEndValid(1, FaceSceneSet.m_light_AlarmStartTime2, FaceSceneSet.m_light_AlarmEndTime0)
					&& checkStartEndValid(1, FaceSceneSet.m_light_AlarmEndTime0, FaceSceneSet.m_light_AlarmEndTime2))
			{
				return false;
			}

			if(checkStartEndValid(1, FaceSceneSet.m_light_AlarmStartTime3, FaceSceneSet.m_light_AlarmEndTime0)
					&& checkStartEndValid(1, FaceSceneSet.m_light_AlarmEndTime0, FaceSceneSet.m_light_AlarmEndTime3))
			{
				return false;
			}

			// Reversed direction: take range 0 at 08:00:00 to 18:00:00 and range 1 at 10:00:00 to
			// 12:00:00. The earlier test fails because 18:00 is not before 12:00, but here 08:00 <
			// 12:00 and 12:00 < 18:00, so the nested range is rejected.
			if(checkStartEndValid(1, FaceSceneSet.m_light_AlarmStartTime0, FaceSceneSet.m_light_AlarmEndTime1)
					&& checkStartEndValid(1, FaceSceneSet.m_light_AlarmEndTime1, FaceSceneSet.m_light_AlarmEndTime0))
			{
				return false;
			}

			if(checkStartEndValid(1, FaceSceneSet.m_light_AlarmStartTime2, FaceSceneSet.m_light_AlarmEndTime1)
					&& checkStartEndValid(1, FaceSceneSet.m_light_AlarmEndTime1, FaceSceneSet.m_light_AlarmEndTime2))
			{
				return false;
			}

			if(checkStartEndValid(1, FaceSceneSet.m_light_AlarmStartTime3, FaceSceneSet.m_light_AlarmEndTime1)
					&& checkStartEndValid(1, FaceSceneSet.m_light_AlarmEndTime1, FaceSceneSet.m_light_AlarmEndTime3))
			{
				return false;
			}

			if(checkStartEndValid(1, FaceSceneSet.m_light_AlarmStartTime0, FaceSceneSet.m_light_AlarmEndTime2)
					&& checkStartEndValid(1, FaceSceneSet.m_light_AlarmEndTime2, FaceSceneSet.m_light_AlarmEndTime0))
			{
				return false;
			}

			if(checkStartEndValid(1, FaceSceneSet.m_light_AlarmStartTime1, FaceSceneSet.m_light_AlarmEndTime2)
					&& checkStartEndValid(1, FaceSceneSet.m_light_AlarmEndTime2, FaceSceneSet.m_light_AlarmEndTime1))
			{
				return false;
			}

			if(checkStartEndValid(1, FaceSceneSet.m_light_AlarmStartTime3, FaceSceneSet.m_light_AlarmEndTime2)
					&& checkStartEndValid(1, FaceSceneSet.m_light_AlarmEndTime2, FaceSceneSet.m_light_AlarmEndTime3))
			{
				return false;
			}

			if(checkStartEndValid(1, FaceSceneSet.m_light_AlarmStartTime0, FaceSceneSet.m_light_AlarmEndTime3)
					&& checkStartEndValid(1, FaceSceneSet.m_light_AlarmEndTime3, FaceSceneSet.m_light_AlarmEndTime0))
			{
				return false;
			}

			if(checkStartEndValid(1, FaceSceneSet.m_light_AlarmStartTime1, FaceSceneSet.m_light_AlarmEndTime3)
					&& checkStartEndValid(1, FaceSceneSet.m_light_AlarmEndTime3, FaceSceneSet.m_light_AlarmEndTime1))
			{
				return false;
			}

			if(checkStartEndValid(1, FaceSceneSet.m_light_AlarmStartTime2, FaceSceneSet.m_light_AlarmEndTime3)
					&& checkStartEndValid(1, FaceSceneSet.m_light_AlarmEndTime3, FaceSceneSet.m_light_AlarmEndTime2))
			{
				return false;
			}
		}else if(m_time_set_type == 1) {
			// Same twelve tests on the voice fields; checkTimeValid(2) picks the group itself from
			// m_time_set_type.
			if (!checkTimeValid(2)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_voice_AlarmStartTime1, FaceSceneSet.m_voice_AlarmEndTime0)
					&& checkStartEndValid(1, FaceSceneSet.m_voice_AlarmEndTime0, FaceSceneSet.m_voice_AlarmEndTime1)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_voice_AlarmStartTime2, FaceSceneSet.m_voice_AlarmEndTime0)
					&& checkStartEndValid(1, FaceSceneSet.m_voice_AlarmEndTime0, FaceSceneSet.m_voice_AlarmEndTime2)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_voice_AlarmStartTime3, FaceSceneSet.m_voice_AlarmEndTime0)
					&& checkStartEndValid(1, FaceSceneSet.m_voice_AlarmEndTime0, FaceSceneSet.m_voice_AlarmEndTime3)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_voice_AlarmStartTime0, FaceSceneSet.m_voice_AlarmEndTime1)
					&& checkStartEndValid(1, FaceSceneSet.m_voice_AlarmEndTime1, FaceSceneSet.m_voice_AlarmEndTime0)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_voice_AlarmStartTime2, FaceSceneSet.m_voice_AlarmEndTime1)
					&& checkStartEndValid(1, FaceSceneSet.m_voice_AlarmEndTime1, FaceSceneSet.m_voice_AlarmEndTime2)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_voice_AlarmStartTime3, FaceSceneSet.m_voice_AlarmEndTime1)
					&& checkStartEndValid(1, FaceSceneSet.m_voice_AlarmEndTime1, FaceSceneSet.m_voice_AlarmEndTime3)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_voice_AlarmStartTime0, FaceSceneSet.m_voice_AlarmEndTime2)
					&& checkStartEndValid(1, FaceSceneSet.m_voice_AlarmEndTime2, FaceSceneSet.m_voice_AlarmEndTime0)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_voice_AlarmStartTime1, FaceSceneSet.m_voice_AlarmEndTime2)
					&& checkStartEndValid(1, FaceSceneSet.m_voice_AlarmEndTime2, FaceSceneSet.m_voice_AlarmEndTime1)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_voice_AlarmStartTime3, FaceSceneSet.m_voice_AlarmEndTime2)
					&& checkStartEndValid(1, FaceSceneSet.m_voice_AlarmEndTime2, FaceSceneSet.m_voice_AlarmEndTime3)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_voice_AlarmStartTime0, FaceSceneSet.m_voice_AlarmEndTime3)
					&& checkStartEndValid(1, FaceSceneSet.m_voice_AlarmEndTime3, FaceSceneSet.m_voice_AlarmEndTime0)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_voice_AlarmStartTime1, FaceSceneSet.m_voice_AlarmEndTime3)
					&& checkStartEndValid(1, FaceSceneSet.m_voice_AlarmEndTime3, FaceSceneSet.m_voice_AlarmEndTime1)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_voice_AlarmStartTime2, FaceSceneSet.m_voice_AlarmEndTime3)
					&& checkStartEndValid(1, FaceSceneSet.m_voice_AlarmEndTime3, FaceSceneSet.m_voice_AlarmEndTime2)) {
				return false;
			}
		}else if(m_time_set_type == 2){
			// Same twelve tests on the scene fields, in the same pair order as the light group.
			if (!checkTimeValid(2)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_scene_AlarmStartTime1, FaceSceneSet.m_scene_AlarmEndTime0)
					&& checkStartEndValid(1, FaceSceneSet.m_scene_AlarmEndTime0, FaceSceneSet.m_scene_AlarmEndTime1)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_scene_AlarmStartTime2, FaceSceneSet.m_scene_AlarmEndTime0)
					&& checkStartEndValid(1, FaceSceneSet.m_scene_AlarmEndTime0, FaceSceneSet.m_scene_AlarmEndTime2)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_scene_AlarmStartTime3, FaceSceneSet.m_scene_AlarmEndTime0)
					&& checkStartEndValid(1, FaceSceneSet.m_scene_AlarmEndTime0, FaceSceneSet.m_scene_AlarmEndTime3)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_scene_AlarmStartTime0, FaceSceneSet.m_scene_AlarmEndTime1)
					&& checkStartEndValid(1, FaceSceneSet.m_scene_AlarmEndTime1, FaceSceneSet.m_scene_AlarmEndTime0)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_scene_AlarmStartTime2, FaceSceneSet.m_scene_AlarmEndTime1)
					&& checkStartEndValid(1, FaceSceneSet.m_scene_AlarmEndTime1, FaceSceneSet.m_scene_AlarmEndTime2)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_scene_AlarmStartTime3, FaceSceneSet.m_scene_AlarmEndTime1)
					&& checkStartEndValid(1, FaceSceneSet.m_scene_AlarmEndTime1, FaceSceneSet.m_scene_AlarmEndTime3)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_scene_AlarmStartTime0, FaceSceneSet.m_scene_AlarmEndTime2)
					&& checkStartEndValid(1, FaceSceneSet.m_scene_AlarmEndTime2, FaceSceneSet.m_scene_AlarmEndTime0)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_scene_AlarmStartTime1, FaceSceneSet.m_scene_AlarmEndTime2)
					&& checkStartEndValid(1, FaceSceneSet.m_scene_AlarmEndTime2, FaceSceneSet.m_scene_AlarmEndTime1)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_scene_AlarmStartTime3, FaceSceneSet.m_scene_AlarmEndTime2)
					&& checkStartEndValid(1, FaceSceneSet.m_scene_AlarmEndTime2, FaceSceneSet.m_scene_AlarmEndTime3)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_scene_AlarmStartTime0, FaceSceneSet.m_scene_AlarmEndTime3)
					&& checkStartEndValid(1, FaceSceneSet.m_scene_AlarmEndTime3, FaceSceneSet.m_scene_AlarmEndTime0)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_scene_AlarmStartTime1, FaceSceneSet.m_scene_AlarmEndTime3)
					&& checkStartEndValid(1, FaceSceneSet.m_scene_AlarmEndTime3, FaceSceneSet.m_scene_AlarmEndTime1)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_scene_AlarmStartTime2, FaceSceneSet.m_scene_AlarmEndTime3)
					&& checkStartEndValid(1, FaceSceneSet.m_scene_AlarmEndTime3, FaceSceneSet.m_scene_AlarmEndTime2)) {
				return false;
			}
		}else if(m_time_set_type == 3){
			// Same twelve tests on the io fields, in the same pair order as the light group.
			if (!checkTimeValid(2)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_io_AlarmStartTime1, FaceSceneSet.m_io_AlarmEndTime0)
					&& checkStartEndValid(1, FaceSceneSet.m_io_AlarmEndTime0, FaceSceneSet.m_io_AlarmEndTime1)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_io_AlarmStartTime2, FaceSceneSet.m_io_AlarmEndTime0)
					&& checkStartEndValid(1, FaceSceneSet.m_io_AlarmEndTime0, FaceSceneSet.m_io_AlarmEndTime2)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_io_AlarmStartTime3, FaceSceneSet.m_io_AlarmEndTime0)
					&& checkStartEndValid(1, FaceSceneSet.m_io_AlarmEndTime0, FaceSceneSet.m_io_AlarmEndTime3)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_io_AlarmStartTime0, FaceSceneSet.m_io_AlarmEndTime1)
					&& checkStartEndValid(1, FaceSceneSet.m_io_AlarmEndTime1, FaceSceneSet.m_io_AlarmEndTime0)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_io_AlarmStartTime2, FaceSceneSet.m_io_AlarmEndTime1)
					&& checkStartEndValid(1, FaceSceneSet.m_io_AlarmEndTime1, FaceSceneSet.m_io_AlarmEndTime2)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_io_AlarmStartTime3, FaceSceneSet.m_io_AlarmEndTime1)
					&& checkStartEndValid(1, FaceSceneSet.m_io_AlarmEndTime1, FaceSceneSet.m_io_AlarmEndTime3)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_io_AlarmStartTime0, FaceSceneSet.m_io_AlarmEndTime2)
					&& checkStartEndValid(1, FaceSceneSet.m_io_AlarmEndTime2, FaceSceneSet.m_io_AlarmEndTime0)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_io_AlarmStartTime1, FaceSceneSet.m_io_AlarmEndTime2)
					&& checkStartEndValid(1, FaceSceneSet.m_io_AlarmEndTime2, FaceSceneSet.m_io_AlarmEndTime1)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_io_AlarmStartTime3, FaceSceneSet.m_io_AlarmEndTime2)
					&& checkStartEndValid(1, FaceSceneSet.m_io_AlarmEndTime2, FaceSceneSet.m_io_AlarmEndTime3)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_io_AlarmStartTime0, FaceSceneSet.m_io_AlarmEndTime3)
					&& checkStartEndValid(1, FaceSceneSet.m_io_AlarmEndTime3, FaceSceneSet.m_io_AlarmEndTime0)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_io_AlarmStartTime1, FaceSceneSet.m_io_AlarmEndTime3)
					&& checkStartEndValid(1, FaceSceneSet.m_io_AlarmEndTime3, FaceSceneSet.m_io_AlarmEndTime1)) {
				return false;
			}

			if (checkStartEndValid(1, FaceSceneSet.m_io_AlarmStartTime2, FaceSceneSet.m_io_AlarmEndTime3)
					&& checkStartEndValid(1, FaceSceneSet.m_io_AlarmEndTime3, FaceSceneSet.m_io_AlarmEndTime2)) {
				return false;
			}
		}
		// Reached when every test passes, or when the type is outside 0 to 3 and no branch runs.
		return true;
	}
}
