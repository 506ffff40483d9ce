/*
 * Lets the user choose when a motion alarm is active, either the light alarm (intent extra TimeSet
 * equal to 0) or the voice alarm (any other value), as all day, all night or up to four custom
 * start/end ranges. Edits go straight into the static schedule fields of MotionDetectUI_IoT. The
 * radio group writes the mode at once, and each time picker writes one HH:mm:ss string on OK,
 * reverting it if checkTimeValid rejects the four ranges. onCreate snapshots those statics into
 * the m_default_ fields before any widget can change them, and exitHint uses the snapshot to undo
 * edits. Leaving in custom mode also runs the overlap check in checkTimeValidLast; the other modes
 * keep the chosen mode but put the times back.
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
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Implements View.OnClickListener itself, so the eight time labels share one onClick that picks a
 * handler by view id.
 */
public class MotionDetectUI_TimeSet_IoT extends TpsBaseActivity implements View.OnClickListener {

	String m_device_id;
	/**
	 * Radio buttons for the three schedule modes; loadData checks the one matching the stored
	 * mode, 0, 1 or 2 in this order.
	 */
	RadioButton m_schedule_all_day;
	RadioButton m_schedule_all_night;
	RadioButton m_schedule_customize;
	/**
	 * Tappable labels for the start and end of the four custom ranges, numbered 0 to 3 like the
	 * AlarmStartTimeN and AlarmEndTimeN statics they show.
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
     * 0 selects the light statics of MotionDetectUI_IoT and any other value the voice statics; it
     * is read once from the TimeSet extra, defaulting to 0, and every method touching the shared
     * fields branches on it.
     */
    int m_time_set_type = 0;
    /**
     * Mode as chosen in the radio group: 0 all day, 1 all night, 2 custom ranges. Only 2 shows the
     * range rows and makes exitHint validate the ranges; loadData seeds it from the static mode,
     * and a stored value outside 0 to 2 stays here with no button checked by loadData.
     */
    int m_schedule_mode = 0;

	/**
	 * Snapshot of the selected alarm's schedule as it was when the screen opened, filled by
	 * saveDefaultValue. Because every edit lands in the statics immediately, these copies are the
	 * only way restoreDefaultValue and restoreDefaultValue_time can undo them.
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
	 * Snapshot of the static mode; only restoreDefaultValue writes it back, that is only when the
	 * user discards invalid custom ranges.
	 */
	int m_default_ScheduleMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the title, saveDefaultValue and initWidget, since all of them branch on it.
        m_time_set_type = getIntent().getIntExtra("TimeSet", 0);
        setContentView(R.layout.motion_detect_time_set_ui);
        // Any nonzero TimeSet value gets the voice title, matching the else branches used for the
        // voice statics everywhere else.
        if (0 == m_time_set_type) {
            ((TextView) findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.light_alarm_time));
        } else {
            ((TextView) findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.voice_alarm_time));
        }
        // Must come before initWidget: initWidget ends in loadData, whose setChecked can fire the
        // radio listener that writes m_schedule_mode into the static mode, so the snapshot has to
        // be taken first to hold the values from before this screen.
        saveDefaultValue();
        initWidget();
    }

    @Override
	protected void onResume() {
		super.onResume();
        // Registers the handler with the shared LibImpl instance; the matching removeHandler call
        // is in onDestroy.
        LibImpl.getInstance().addHandler(m_handler);
	}

    /**
     * Copies the mode and all eight time strings of the selected alarm into the m_default_ fields.
     * Strings are immutable, so keeping the references is enough for the restore methods to put
     * the exact old values back.
     */
    private void saveDefaultValue() {
        if ( 0 == m_time_set_type) {
            m_default_ScheduleMode = MotionDetectUI_IoT.m_light_ScheduleMode;
            m_default_AlarmStartTime0 = MotionDetectUI_IoT.m_light_AlarmStartTime0;
            m_default_AlarmEndTime0 = MotionDetectUI_IoT.m_light_AlarmEndTime0;
            m_default_AlarmStartTime1 = MotionDetectUI_IoT.m_light_AlarmStartTime1;
            m_default_AlarmEndTime1 = MotionDetectUI_IoT.m_light_AlarmEndTime1;
            m_default_AlarmStartTime2 = MotionDetectUI_IoT.m_light_AlarmStartTime2;
            m_default_AlarmEndTime2 = MotionDetectUI_IoT.m_light_AlarmEndTime2;
            m_default_AlarmStartTime3 = MotionDetectUI_IoT.m_light_AlarmStartTime3;
            m_default_AlarmEndTime3 = MotionDetectUI_IoT.m_light_AlarmEndTime3;
        } else {
            m_default_ScheduleMode = MotionDetectUI_IoT.m_voice_ScheduleMode;
            m_default_AlarmStartTime0 = MotionDetectUI_IoT.m_voice_AlarmStartTime0;
            m_default_AlarmEndTime0 = MotionDetectUI_IoT.m_voice_AlarmEndTime0;
            m_default_AlarmStartTime1 = MotionDetectUI_IoT.m_voice_AlarmStartTime1;
            m_default_AlarmEndTime1 = MotionDetectUI_IoT.m_voice_AlarmEndTime1;
            m_default_AlarmStartTime2 = MotionDetectUI_IoT.m_voice_AlarmStartTime2;
            m_default_AlarmEndTime2 = MotionDetectUI_IoT.m_voice_AlarmEndTime2;
            m_default_AlarmStartTime3 = MotionDetectUI_IoT.m_voice_AlarmStartTime3;
            m_default_AlarmEndTime3 = MotionDetectUI_IoT.m_voice_AlarmEndTime3;
        }
    }

	/**
	 * Puts back both the mode and the times; exitHint calls it only when the user cancels out of
	 * the invalid-ranges dialog.
	 */
	private void restoreDefaultValue() {
        if ( 0 == m_time_set_type) {
            MotionDetectUI_IoT.m_light_ScheduleMode = m_default_ScheduleMode;

		} else {
            MotionDetectUI_IoT.m_voice_ScheduleMode = m_default_ScheduleMode;

        }

        // The times go through the same helper that exitHint uses alone, so both exit paths undo
        // them identically.
        restoreDefaultValue_time();
	}

	/**
	 * Restores only the eight time strings and leaves the static mode as the user picked it.
	 * exitHint calls this alone when leaving in mode 0, 1 or another non-custom value, so range
	 * edits made before switching away from custom are dropped while the new mode stays.
	 */
	private void restoreDefaultValue_time() {
        if ( 0 == m_time_set_type) {
            MotionDetectUI_IoT.m_light_AlarmStartTime0 = m_default_AlarmStartTime0;
            MotionDetectUI_IoT.m_light_AlarmEndTime0 = m_default_AlarmEndTime0;
            MotionDetectUI_IoT.m_light_AlarmStartTime1 = m_default_AlarmStartTime1;
            MotionDetectUI_IoT.m_light_AlarmEndTime1 = m_default_AlarmEndTime1;
            MotionDetectUI_IoT.m_light_AlarmStartTime2 = m_default_AlarmStartTime2;
            MotionDetectUI_IoT.m_light_AlarmEndTime2 = m_default_AlarmEndTime2;
            MotionDetectUI_IoT.m_light_AlarmStartTime3 = m_default_AlarmStartTime3;
            MotionDetectUI_IoT.m_light_AlarmEndTime3 = m_default_AlarmEndTime3;
        } else {
            MotionDetectUI_IoT.m_voice_AlarmStartTime0 = m_default_AlarmStartTime0;
            MotionDetectUI_IoT.m_voice_AlarmEndTime0 = m_default_AlarmEndTime0;
            MotionDetectUI_IoT.m_voice_AlarmStartTime1 = m_default_AlarmStartTime1;
            MotionDetectUI_IoT.m_voice_AlarmEndTime1 = m_default_AlarmEndTime1;
            MotionDetectUI_IoT.m_voice_AlarmStartTime2 = m_default_AlarmStartTime2;
            MotionDetectUI_IoT.m_voice_AlarmEndTime2 = m_default_AlarmEndTime2;
            MotionDetectUI_IoT.m_voice_AlarmStartTime3 = m_default_AlarmStartTime3;
            MotionDetectUI_IoT.m_voice_AlarmEndTime3 = m_default_AlarmEndTime3;
        }
	}

	/**
	 * Common exit path for the back key and the title bar's left button. In custom mode with
	 * ranges failing checkTimeValidLast it asks the user through a dialog; otherwise it closes at
	 * once, keeping custom ranges that passed, or for other modes keeping the mode but undoing
	 * range edits.
	 */
	private void  exitHint(){
        if (m_schedule_mode == 2 && !checkTimeValidLast()) {
            // Of the two callbacks, sure() keeps the screen open and cancel() throws away every
            // edit, the mode included, and closes.
            MyTipDialog.popDialog(this, R.string.alarm_time_format_invalid_title, T(R.string.alarm_time_format_invalid_restore), R.string.alarm_time_format_invalid_ok, R.string.alarm_time_format_invalid_cancel, new MyTipDialog.IDialogMethod() {
                @Override
                public void sure() {
                }

                @Override
                public void cancel() {
                    // The mode must be restored as well, because the radio listener already wrote
                    // the custom mode into the static field.
                    restoreDefaultValue();
                    finish();
                }
            });
        } else {
            // Any mode other than 2 skips range validation entirely and only reverts the times, so
            // edits made in the hidden custom rows do not survive.
            if (m_schedule_mode != 2) {
                restoreDefaultValue_time();
            }
            MotionDetectUI_TimeSet_IoT.this.finish();

        }
    }
    @Override
    public void onBackPressed() {
        // The back key goes through the same check as the title bar button instead of closing
        // straight away.
        exitHint();
    }

    @Override
    protected void onDestroy() {
        // Undoes the addHandler made in onResume before the activity is torn down.
        LibImpl.getInstance().removeHandler(m_handler);
        super.onDestroy();
    }

    /**
     * Finds the widgets, wires their listeners and then calls loadData. The radio listener is
     * installed before loadData so that the button loadData checks runs it and sets the range
     * rows' visibility for the loaded mode.
     */
    protected void initWidget(){
        findViewById(R.id.btnLeft_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                exitHint();

			}
		});
		m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);

        m_schedule_all_day = findViewById(R.id.btn_schedule_all_day);
        m_schedule_all_night = findViewById(R.id.btn_schedule_all_night);
        m_schedule_customize = findViewById(R.id.btn_schedule_customize);

        RadioGroup group = (RadioGroup) findViewById(R.id.btn_group_method_schedule);
        // Maps the checked button id to a mode number, stores it in the current alarm's static
        // mode right away and shows the format hint and four range rows only for custom mode.
        // Example: checking btn_schedule_all_night sets mode 1, writes 1 to the static field and
        // hides all five views. An id matching none of the three, such as -1 when the group is
        // cleared, leaves m_schedule_mode as it was but still writes it back.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.btn_schedule_all_day == checkedId) {
                    m_schedule_mode = 0;
                } else if (R.id.btn_schedule_all_night == checkedId) {
                    m_schedule_mode = 1;
                } else if (R.id.btn_schedule_customize == checkedId) {
                    m_schedule_mode = 2;
                }
                if ( 0 == m_time_set_type) {
                    MotionDetectUI_IoT.m_light_ScheduleMode = m_schedule_mode;

                } else {
                    MotionDetectUI_IoT.m_voice_ScheduleMode = m_schedule_mode;

                }
                if (m_schedule_mode == 2) {
                    // The hint and the four tr_ rows always change visibility together, so the
                    // hint never shows without the rows.
                    findViewById(R.id.alarm_time_format_hint).setVisibility(View.VISIBLE);
                    findViewById(R.id.tr_alarm_time_area0).setVisibility(View.VISIBLE);
                    findViewById(R.id.tr_alarm_time_area1).setVisibility(View.VISIBLE);
                    findViewById(R.id.tr_alarm_time_area2).setVisibility(View.VISIBLE);
                    findViewById(R.id.tr_alarm_time_area3).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.alarm_time_format_hint).setVisibility(View.GONE);
                    findViewById(R.id.tr_alarm_time_area0).setVisibility(View.GONE);
                    findViewById(R.id.tr_alarm_time_area1).setVisibility(View.GONE);
                    findViewById(R.id.tr_alarm_time_area2).setVisibility(View.GONE);
                    findViewById(R.id.tr_alarm_time_area3).setVisibility(View.GONE);
                }
            }
        });

		m_alarm_time_area0_start = (TextView) findViewById(R.id.alarm_time_area0_start);
		m_alarm_time_area0_end = (TextView)findViewById(R.id.alarm_time_area0_end);
		m_alarm_time_area1_start = (TextView) findViewById(R.id.alarm_time_area1_start);
		m_alarm_time_area1_end = (TextView)findViewById(R.id.alarm_time_area1_end);
		m_alarm_time_area2_start = (TextView) findViewById(R.id.alarm_time_area2_start);
		m_alarm_time_area2_end = (TextView)findViewById(R.id.alarm_time_area2_end);
		m_alarm_time_area3_start = (TextView) findViewById(R.id.alarm_time_area3_start);
		m_alarm_time_area3_end = (TextView)findViewById(R.id.alarm_time_area3_end);
		// setFlags replaces the paint's whole flag set with anti-aliasing plus underline, so the
		// eight time labels are drawn underlined.
		m_alarm_time_area0_start.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
		m_alarm_time_area0_end.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
		m_alarm_time_area1_start.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
		m_alarm_time_area1_end.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
		m_alarm_time_area2_start.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
		m_alarm_time_area2_end.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
		m_alarm_time_area3_start.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
		m_alarm_time_area3_end.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
		
		// All eight labels route to this activity's onClick, which calls the picker handler for
		// that label's range and end.
		m_alarm_time_area0_start.setOnClickListener(this);
		m_alarm_time_area0_end.setOnClickListener(this);
		m_alarm_time_area1_start.setOnClickListener(this);
		m_alarm_time_area1_end.setOnClickListener(this);
		m_alarm_time_area2_start.setOnClickListener(this);
		m_alarm_time_area2_end.setOnClickListener(this);
		m_alarm_time_area3_start.setOnClickListener(this);
		m_alarm_time_area3_end.setOnClickListener(this);

		// Must stay last: it needs the label fields assigned above and the radio listener already
		// installed.
		loadData();
    }

    /**
     * Copies the mode and the eight times of the selected alarm from the MotionDetectUI_IoT
     * statics into the widgets. A null or empty time hides its label with View.GONE, so it cannot
     * be tapped and the picker handler for it, which calls split on the stored value, is not
     * reached; nothing in this class makes such a label visible again.
     */
    public void loadData() {
        if (0 == m_time_set_type) {
            m_schedule_mode = MotionDetectUI_IoT.m_light_ScheduleMode;
        } else {
            m_schedule_mode = MotionDetectUI_IoT.m_voice_ScheduleMode;
        }
        // setChecked on a button in the group fires the group listener when the checked button
        // changes, and that listener is what sets the range rows' visibility; a mode outside 0 to
        // 2 checks nothing here.
        if (m_schedule_mode == 0) {
            m_schedule_all_day.setChecked(true);
        } else if (m_schedule_mode == 1) {
            m_schedule_all_night.setChecked(true);
        } else if (m_schedule_mode == 2) {
            m_schedule_customize.setChecked(true);
        }

        // Each of the eight labels is handled on its own, so a missing start hides only the start
        // label and the end of the same range can still show.
        if (0 == m_time_set_type) {
            if (MotionDetectUI_IoT.m_light_AlarmStartTime0 == null || MotionDetectUI_IoT.m_light_AlarmStartTime0.isEmpty()) {
                m_alarm_time_area0_start.setVisibility(View.GONE);
            } else {
                m_alarm_time_area0_start.setText(MotionDetectUI_IoT.m_light_AlarmStartTime0);
            }

            if (MotionDetectUI_IoT.m_light_AlarmEndTime0 == null || MotionDetectUI_IoT.m_light_AlarmEndTime0.isEmpty()) {
                m_alarm_time_area0_end.setVisibility(View.GONE);
            } else {
                m_alarm_time_area0_end.setText(MotionDetectUI_IoT.m_light_AlarmEndTime0);
            }

            if (MotionDetectUI_IoT.m_light_AlarmStartTime1 == null || MotionDetectUI_IoT.m_light_AlarmStartTime1.isEmpty()) {
                m_alarm_time_area1_start.setVisibility(View.GONE);
            } else {
                m_alarm_time_area1_start.setText(MotionDetectUI_IoT.m_light_AlarmStartTime1);
            }

            if (MotionDetectUI_IoT.m_light_AlarmEndTime1 == null || MotionDetectUI_IoT.m_light_AlarmEndTime1.isEmpty()) {
                m_alarm_time_area1_end.setVisibility(View.GONE);
            } else {
                m_alarm_time_area1_end.setText(MotionDetectUI_IoT.m_light_AlarmEndTime1);
            }

            if (MotionDetectUI_IoT.m_light_AlarmStartTime2 == null || MotionDetectUI_IoT.m_light_AlarmStartTime2.isEmpty()) {
                m_alarm_time_area2_start.setVisibility(View.GONE);
            } else {
                m_alarm_time_area2_start.setText(MotionDetectUI_IoT.m_light_AlarmStartTime2);
            }

            if (MotionDetectUI_IoT.m_light_AlarmEndTime2 == null || MotionDetectUI_IoT.m_light_AlarmEndTime2.isEmpty()) {
                m_alarm_time_area2_end.setVisibility(View.GONE);
            } else {
                m_alarm_time_area2_end.setText(MotionDetectUI_IoT.m_light_AlarmEndTime2);
            }

            if (MotionDetectUI_IoT.m_light_AlarmStartTime3 == null || MotionDetectUI_IoT.m_light_AlarmStartTime3.isEmpty()) {
                m_alarm_time_area3_start.setVisibility(View.GONE);
            } else {
                m_alarm_time_area3_start.setText(MotionDetectUI_IoT.m_light_AlarmStartTime3);
            }

            if (MotionDetectUI_IoT.m_light_AlarmEndTime3 == null || MotionDetectUI_IoT.m_light_AlarmEndTime3.isEmpty()) {
                m_alarm_time_area3_end.setVisibility(View.GONE);
            } else {
                m_alarm_time_area3_end.setText(MotionDetectUI_IoT.m_light_AlarmEndTime3);
            }

        } else {
            // Same per-label handling over the voice statics.
            if (MotionDetectUI_IoT.m_voice_AlarmStartTime0 == null || MotionDetectUI_IoT.m_voice_AlarmStartTime0.isEmpty()) {
                m_alarm_time_area0_start.setVisibility(View.GONE);
            } else {
                m_alarm_time_area0_start.setText(MotionDetectUI_IoT.m_voice_AlarmStartTime0);
            }

            if (MotionDetectUI_IoT.m_voice_AlarmEndTime0 == null || MotionDetectUI_IoT.m_voice_AlarmEndTime0.isEmpty()) {
                m_alarm_time_area0_end.setVisibility(View.GONE);
            } else {
                m_alarm_time_area0_end.setText(MotionDetectUI_IoT.m_voice_AlarmEndTime0);
            }

            if (MotionDetectUI_IoT.m_voice_AlarmStartTime1 == null || MotionDetectUI_IoT.m_voice_AlarmStartTime1.isEmpty()) {
                m_alarm_time_area1_start.setVisibility(View.GONE);
            } else {
                m_alarm_time_area1_start.setText(MotionDetectUI_IoT.m_voice_AlarmStartTime1);
            }

            if (MotionDetectUI_IoT.m_voice_AlarmEndTime1 == null || MotionDetectUI_IoT.m_voice_AlarmEndTime1.isEmpty()) {
                m_alarm_time_area1_end.setVisibility(View.GONE);
            } else {
                m_alarm_time_area1_end.setText(MotionDetectUI_IoT.m_voice_AlarmEndTime1);
            }

            if (MotionDetectUI_IoT.m_voice_AlarmStartTime2 == null || MotionDetectUI_IoT.m_voice_AlarmStartTime2.isEmpty()) {
                m_alarm_time_area2_start.setVisibility(View.GONE);
            } else {
                m_alarm_time_area2_start.setText(MotionDetectUI_IoT.m_voice_AlarmStartTime2);
            }

            if (MotionDetectUI_IoT.m_voice_AlarmEndTime2 == null || MotionDetectUI_IoT.m_voice_AlarmEndTime2.isEmpty()) {
                m_alarm_time_area2_end.setVisibility(View.GONE);
            } else {
                m_alarm_time_area2_end.setText(MotionDetectUI_IoT.m_voice_AlarmEndTime2);
            }

            if (MotionDetectUI_IoT.m_voice_AlarmStartTime3 == null || MotionDetectUI_IoT.m_voice_AlarmStartTime3.isEmpty()) {
                m_alarm_time_area3_start.setVisibility(View.GONE);
            } else {
                m_alarm_time_area3_start.setText(MotionDetectUI_IoT.m_voice_AlarmStartTime3);
            }

            if (MotionDetectUI_IoT.m_voice_AlarmEndTime3 == null || MotionDetectUI_IoT.m_voice_AlarmEndTime3.isEmpty()) {
                m_alarm_time_area3_end.setVisibility(View.GONE);
            } else {
                m_alarm_time_area3_end.setText(MotionDetectUI_IoT.m_voice_AlarmEndTime3);
            }

        }
    }

	/**
	 * Dispatches by view id to one of the eight picker handlers; clicks from any other view fall
	 * to default and do nothing.
	 */
	@Override
	public void onClick(View v) {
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
		default:
			break;
		}
}
	
	
	
	
	/**
	 * Opens a time picker for range 0's start, preset from the stored HH:mm:ss string. Example:
	 * "07:30:15" splits into 7, 30 and 15; a string that does not split into exactly three parts,
	 * such as an empty one, leaves the picker at 0, 0, 0.
	 */
	private void onArea0StartTime() {
        String[] alarm_timeArray = 0 == m_time_set_type ?MotionDetectUI_IoT.m_light_AlarmStartTime0.split(":") : MotionDetectUI_IoT.m_voice_AlarmStartTime0.split(":");
		int hour=0;
		int minute=0;
		int second=0;
		if ( alarm_timeArray.length == 3 ){
			hour = Global.StringToInt(alarm_timeArray[0]);
			minute = Global.StringToInt(alarm_timeArray[1]);
			second = Global.StringToInt(alarm_timeArray[2]);
		}
		// dtv is final so the OK callback below can read the picked value from it.
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime( hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				// HH with Locale.US keeps the stored string as 24-hour HH:mm:ss in ASCII digits,
				// the same shape the split above and checkStartEndValid parse back.
				SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss", Locale.US);
                // Kept so the static can be put back if the new value fails validation.
                String oldValue = 0 == m_time_set_type ? MotionDetectUI_IoT.m_light_AlarmStartTime0 : MotionDetectUI_IoT.m_voice_AlarmStartTime0;
                if (0 == m_time_set_type) {
                    // The new value is written to the static before checking because
                    // checkTimeValid reads only the statics, not the labels.
                    MotionDetectUI_IoT.m_light_AlarmStartTime0 = fmt.format(dtv.getValue());

                } else {
                    MotionDetectUI_IoT.m_voice_AlarmStartTime0 = fmt.format(dtv.getValue());

                }
                // checkTimeValid(0) rechecks all four ranges, not just range 0, and shows its own
                // toast on failure, after which the static is reverted and the label keeps its old
                // text. Example: with end 0 at 09:00:00, picking a start of 10:00:00 gives 36000
                // seconds, not below 32400, so the choice is dropped.
                if (!checkTimeValid(0)) {
                    if (0 == m_time_set_type) {
                        MotionDetectUI_IoT.m_light_AlarmStartTime0 = oldValue;
                    } else {
                        MotionDetectUI_IoT.m_voice_AlarmStartTime0 = oldValue;
                    }
                    return;
                }
                // The label changes only after the value passed, so it keeps showing what is
                // stored in the static.
                if (0 == m_time_set_type) {
                    m_alarm_time_area0_start.setText(MotionDetectUI_IoT.m_light_AlarmStartTime0);
                } else {
                    m_alarm_time_area0_start.setText(MotionDetectUI_IoT.m_voice_AlarmStartTime0);
                }
			}
			@Override
			public void onCancel() { }
		});
	}
	
	
	/**
	 * Picker for range 0's end, same flow as the start. An end of 00:00:00 always passes
	 * checkTimeValid(0), because under hint 0 checkStartEndValid treats that pair as unset
	 * whatever the start.
	 */
	private void onArea0EndTime() {
		String[] alarm_timeArray = 0 == m_time_set_type ? MotionDetectUI_IoT.m_light_AlarmEndTime0.split(":") : MotionDetectUI_IoT.m_voice_AlarmEndTime0.split(":");
		int hour=0;
		int minute=0;
		int second=0;
		if ( alarm_timeArray.length == 3 ){
			hour = Global.StringToInt(alarm_timeArray[0]);
			minute = Global.StringToInt(alarm_timeArray[1]);
			second = Global.StringToInt(alarm_timeArray[2]);
		}
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime( hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss", Locale.US);
                String oldValue = 0 == m_time_set_type ? MotionDetectUI_IoT.m_light_AlarmEndTime0 : MotionDetectUI_IoT.m_voice_AlarmEndTime0;
                if (0 == m_time_set_type) {
                    MotionDetectUI_IoT.m_light_AlarmEndTime0 = fmt.format(dtv.getValue());
                } else {
                    MotionDetectUI_IoT.m_voice_AlarmEndTime0 = fmt.format(dtv.getValue());
                }
				// Example: start 0 at 08:00:00 and a picked end of 07:59:59 compare as 28800
				// against 28799, so the toast shows and the old end is put back.
				if (!checkTimeValid(0)) {
                    if (0 == m_time_set_type) {
                        MotionDetectUI_IoT.m_light_AlarmEndTime0 = oldValue;
                    } else {
                        MotionDetectUI_IoT.m_voice_AlarmEndTime0 = oldValue;
                    }
					return;
				}
                if (0 == m_time_set_type) {
                    m_alarm_time_area0_end.setText(MotionDetectUI_IoT.m_light_AlarmEndTime0);
                } else {
                    m_alarm_time_area0_end.setText(MotionDetectUI_IoT.m_voice_AlarmEndTime0);
                }
			}
			@Override
			public void onCancel() { }
		});
	}	
	
	/**
	 * Picker for range 1's start, same flow as range 0. Validation still covers all four pairs, so
	 * a failing pair in another range also blocks this change.
	 */
	private void onArea1StartTime() {
		String[] alarm_timeArray = 0 == m_time_set_type ? MotionDetectUI_IoT.m_light_AlarmStartTime1.split(":") : MotionDetectUI_IoT.m_voice_AlarmStartTime1.split(":");
		int hour=0;
		int minute=0;
		int second=0;
		if ( alarm_timeArray.length == 3 ){
			hour = Global.StringToInt(alarm_timeArray[0]);
			minute = Global.StringToInt(alarm_timeArray[1]);
			second = Global.StringToInt(alarm_timeArray[2]);
		}
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime( hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss", Locale.US);
                String oldValue = 0 == m_time_set_type ? MotionDetectUI_IoT.m_light_AlarmStartTime1 : MotionDetectUI_IoT.m_voice_AlarmStartTime1;
                if (0 == m_time_set_type) {
                    MotionDetectUI_IoT.m_light_AlarmStartTime1 = fmt.format(dtv.getValue());
                } else {
                    MotionDetectUI_IoT.m_voice_AlarmStartTime1 = fmt.format(dtv.getValue());
                }
				// Passing here only means each range starts before it ends; whether ranges overlap
				// is checked only by checkTimeValidLast on exit.
				if (!checkTimeValid(0)) {
                    if (0 == m_time_set_type) {
                        MotionDetectUI_IoT.m_light_AlarmStartTime1 = oldValue;
                    } else {
                        MotionDetectUI_IoT.m_voice_AlarmStartTime1 = oldValue;
                    }
					return;
				}
                if (0 == m_time_set_type) {
                    m_alarm_time_area1_start.setText(MotionDetectUI_IoT.m_light_AlarmStartTime1);
                } else {
                    m_alarm_time_area1_start.setText(MotionDetectUI_IoT.m_voice_AlarmStartTime1);
                }
			}
			@Override
			public void onCancel() { }
		});
	}	
	
	/**
	 * Picker for range 1's end; as in every handler, the preset falls back to 00:00:00 when the
	 * stored string lacks three colon-separated parts.
	 */
	private void onArea1EndTime() {
		String[] alarm_timeArray = 0 == m_time_set_type ? MotionDetectUI_IoT.m_light_AlarmEndTime1.split(":") : MotionDetectUI_IoT.m_voice_AlarmEndTime1.split(":");
		int hour=0;
		int minute=0;
		int second=0;
		if ( alarm_timeArray.length == 3 ){
			hour = Global.StringToInt(alarm_timeArray[0]);
			minute = Global.StringToInt(alarm_timeArray[1]);
			second = Global.StringToInt(alarm_timeArray[2]);
		}
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime( hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss", Locale.US);
                String oldValue = 0 == m_time_set_type ? MotionDetectUI_IoT.m_light_AlarmEndTime1 : MotionDetectUI_IoT.m_voice_AlarmEndTime1;
                if (0 == m_time_set_type) {
                    MotionDetectUI_IoT.m_light_AlarmEndTime1 = fmt.format(dtv.getValue());
                } else {
                    MotionDetectUI_IoT.m_voice_AlarmEndTime1 = fmt.format(dtv.getValue());
                }
				// Example: start 1 at 13:00:00 and a picked end of 13:00:00 give equal seconds,
				// which fails the strict comparison and reverts the end.
				if (!checkTimeValid(0)) {
                    if (0 == m_time_set_type) {
                        MotionDetectUI_IoT.m_light_AlarmEndTime1 = oldValue;
                    } else {
                        MotionDetectUI_IoT.m_voice_AlarmEndTime1 = oldValue;
                    }
					return;
				}
                if (0 == m_time_set_type) {
					m_alarm_time_area1_end.setText(MotionDetectUI_IoT.m_light_AlarmEndTime1);
                } else {
                    m_alarm_time_area1_end.setText(MotionDetectUI_IoT.m_voice_AlarmEndTime1);
                }
			}
			@Override
			public void onCancel() { }
		});
	}	

	
	/**
	 * Picker for range 2's start, reading and writing the light or voice static chosen by
	 * m_time_set_type both here and in the OK callback.
	 */
	private void onArea2StartTime() {
		String[] alarm_timeArray = 0 == m_time_set_type ? MotionDetectUI_IoT.m_light_AlarmStartTime2.split(":") : MotionDetectUI_IoT.m_voice_AlarmStartTime2.split(":");
		int hour=0;
		int minute=0;
		int second=0;
		if ( alarm_timeArray.length == 3 ){
			hour = Global.StringToInt(alarm_timeArray[0]);
			minute = Global.StringToInt(alarm_timeArray[1]);
			second = Global.StringToInt(alarm_timeArray[2]);
		}
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime( hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss", Locale.US);
                String oldValue = 0 == m_time_set_type ? MotionDetectUI_IoT.m_light_AlarmStartTime2 : MotionDetectUI_IoT.m_voice_AlarmStartTime2;
                if (0 == m_time_set_type) {
                    MotionDetectUI_IoT.m_light_AlarmStartTime2 = fmt.format(dtv.getValue());
                } else {
                    MotionDetectUI_IoT.m_voice_AlarmStartTime2 = fmt.format(dtv.getValue());
                }
				// On failure the picked value is discarded silently apart from the toast; the
				// dialog is not reopened.
				if (!checkTimeValid(0)) {
                    if (0 == m_time_set_type) {
                        MotionDetectUI_IoT.m_light_AlarmStartTime2 = oldValue;
                    } else {
                        MotionDetectUI_IoT.m_voice_AlarmStartTime2 = oldValue;
                    }
					return;
				}
                if (0 == m_time_set_type) {
                    m_alarm_time_area2_start.setText(MotionDetectUI_IoT.m_light_AlarmStartTime2);
                } else {
                    m_alarm_time_area2_start.setText(MotionDetectUI_IoT.m_voice_AlarmStartTime2);
                }
			}
			@Override
			public void onCancel() { }
		});
	}	
	
	/**
	 * Picker for range 2's end, same flow as the other handlers.
	 */
	private void onArea2EndTime() {
		String[] alarm_timeArray = 0 == m_time_set_type ? MotionDetectUI_IoT.m_light_AlarmEndTime2.split(":") : MotionDetectUI_IoT.m_voice_AlarmEndTime2.split(":");
		int hour=0;
		int minute=0;
		int second=0;
		if ( alarm_timeArray.length == 3 ){
			hour = Global.StringToInt(alarm_timeArray[0]);
			minute = Global.StringToInt(alarm_timeArray[1]);
			second = Global.StringToInt(alarm_timeArray[2]);
		}
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime( hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss", Locale.US);
                String oldValue = 0 == m_time_set_type ? MotionDetectUI_IoT.m_light_AlarmEndTime2 : MotionDetectUI_IoT.m_voice_AlarmEndTime2;
                if (0 == m_time_set_type) {
                    MotionDetectUI_IoT.m_light_AlarmEndTime2 = fmt.format(dtv.getValue());
                } else {
                    MotionDetectUI_IoT.m_voice_AlarmEndTime2 = fmt.format(dtv.getValue());
                }
				if (!checkTimeValid(0)) {
                    if (0 == m_time_set_type) {
                        MotionDetectUI_IoT.m_light_AlarmEndTime2 = oldValue;
                    } else {
                        MotionDetectUI_IoT.m_voice_AlarmEndTime2 = oldValue;
                    }
					return;
				}
                if (0 == m_time_set_type) {
                    m_alarm_time_area2_end.setText(MotionDetectUI_IoT.m_light_AlarmEndTime2);
                } else {
                    m_alarm_time_area2_end.setText(MotionDetectUI_IoT.m_voice_AlarmEndTime2);
                }
			}
			@Override
			public void onCancel() { }
		});
	}	

	
	/**
	 * Picker for range 3's start, same flow as the other handlers.
	 */
	private void onArea3StartTime() {
		String[] alarm_timeArray = 0 == m_time_set_type ? MotionDetectUI_IoT.m_light_AlarmStartTime3.split(":") : MotionDetectUI_IoT.m_voice_AlarmStartTime3.split(":");
		int hour=0;
		int minute=0;
		int second=0;
		if ( alarm_timeArray.length == 3 ){
			hour = Global.StringToInt(alarm_timeArray[0]);
			minute = Global.StringToInt(alarm_timeArray[1]);
			second = Global.StringToInt(alarm_timeArray[2]);
		}
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime( hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss", Locale.US);
                String oldValue = 0 == m_time_set_type ? MotionDetectUI_IoT.m_light_AlarmStartTime3 : MotionDetectUI_IoT.m_voice_AlarmStartTime3;
                if (0 == m_time_set_type) {
                        MotionDetectUI_IoT.m_light_AlarmStartTime3 = fmt.format(dtv.getValue());
                } else {
                    MotionDetectUI_IoT.m_voice_AlarmStartTime3 = fmt.format(dtv.getValue());
                }
				// A start of 00:00:00 compares as 0 seconds, so it passes against any nonzero end
				// of range 3.
				if (!checkTimeValid(0)) {
                    if (0 == m_time_set_type) {
                        MotionDetectUI_IoT.m_light_AlarmStartTime3 = oldValue;
                    } else {
                        MotionDetectUI_IoT.m_voice_AlarmStartTime3 = oldValue;
                    }
					return;
				}
                if (0 == m_time_set_type) {
                    m_alarm_time_area3_start.setText(MotionDetectUI_IoT.m_light_AlarmStartTime3);
                } else {
                    m_alarm_time_area3_start.setText(MotionDetectUI_IoT.m_voice_AlarmStartTime3);
                }
			}
			@Override
			public void onCancel() { }
		});
	}	
	
	/**
	 * Picker for range 3's end, the last of the eight handlers; only the static it writes and the
	 * label it updates differ.
	 */
	private void onArea3EndTime() {
		String[] alarm_timeArray = 0 == m_time_set_type ? MotionDetectUI_IoT.m_light_AlarmEndTime3.split(":") : MotionDetectUI_IoT.m_voice_AlarmEndTime3.split(":");
		int hour=0;
		int minute=0;
		int second=0;
		if ( alarm_timeArray.length == 3 ){
			hour = Global.StringToInt(alarm_timeArray[0]);
			minute = Global.StringToInt(alarm_timeArray[1]);
			second = Global.StringToInt(alarm_timeArray[2]);
		}
		final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
		dtv.show();
		dtv.setShowTime();
		dtv.setTime( hour, minute, second);
		dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
			@Override
			public void onOk() {
				SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss", Locale.US);
                String oldValue = 0 == m_time_set_type ?  MotionDetectUI_IoT.m_light_AlarmEndTime3 : MotionDetectUI_IoT.m_voice_AlarmEndTime3;
                if (0 == m_time_set_type) {
                    MotionDetectUI_IoT.m_light_AlarmEndTime3 = fmt.format(dtv.getValue());
                } else {
                    MotionDetectUI_IoT.m_voice_AlarmEndTime3 = fmt.format(dtv.getValue());
                }
				if (!checkTimeValid(0)) {
                    if (0 == m_time_set_type) {
                        MotionDetectUI_IoT.m_light_AlarmEndTime3 = oldValue;
                    } else {
                        MotionDetectUI_IoT.m_voice_AlarmEndTime3 = oldValue;
                    }
					return;
				}
                if (0 == m_time_set_type) {
                    m_alarm_time_area3_end.setText(MotionDetectUI_IoT.m_light_AlarmEndTime3);
                } else {
                    m_alarm_time_area3_end.setText(MotionDetectUI_IoT.m_voice_AlarmEndTime3);
                }
			}
			@Override
			public void onCancel() { }
		});
	}


    /**
     * Runs checkStartEndValid with the same hint over the four start/end pairs of the selected
     * alarm and returns true only if all pass; && stops at the first failing pair. Hint 0 is the
     * per-edit check and toasts the invalid-format title on failure; hint 2, used by
     * checkTimeValidLast, is silent. Example: range 0 at 08:00:00 to 12:00:00 and the other three
     * at 00:00:00 pass under hint 0, since pairs ending at 00:00:00 count as unset.
     */
    private boolean checkTimeValid(int hint) {
	    boolean ret = true;
        if (0 == m_time_set_type) {
            ret = checkStartEndValid(hint, MotionDetectUI_IoT.m_light_AlarmStartTime0, MotionDetectUI_IoT.m_light_AlarmEndTime0) &&
                    checkStartEndValid(hint, MotionDetectUI_IoT.m_light_AlarmStartTime1, MotionDetectUI_IoT.m_light_AlarmEndTime1) &&
                    checkStartEndValid(hint, MotionDetectUI_IoT.m_light_AlarmStartTime2, MotionDetectUI_IoT.m_light_AlarmEndTime2) &&
                    checkStartEndValid(hint, MotionDetectUI_IoT.m_light_AlarmStartTime3, MotionDetectUI_IoT.m_light_AlarmEndTime3);
        } else {
            ret = checkStartEndValid(hint, MotionDetectUI_IoT.m_voice_AlarmStartTime0, MotionDetectUI_IoT.m_voice_AlarmEndTime0) &&
                    checkStartEndValid(hint, MotionDetectUI_IoT.m_voice_AlarmStartTime1, MotionDetectUI_IoT.m_voice_AlarmEndTime1) &&
                    checkStartEndValid(hint, MotionDetectUI_IoT.m_voice_AlarmStartTime2, MotionDetectUI_IoT.m_voice_AlarmEndTime2) &&
                    checkStartEndValid(hint, MotionDetectUI_IoT.m_voice_AlarmStartTime3, MotionDetectUI_IoT.m_voice_AlarmEndTime3);
        }
        if (hint == 0 && ! ret) {
            toast(R.string.alarm_time_format_invalid_title);
        }
        return ret;
    }

    /**
     * Compares two HH:mm:ss strings as seconds since midnight and returns true only when the first
     * is strictly earlier, after hint-specific shortcuts. Hint 0 accepts a null or 00:00:00 end;
     * hint 1 rejects a null value or two 00:00:00 values; hint 2 accepts those same cases. Any
     * other hint goes straight to the comparison.
     */
    private boolean checkStartEndValid(int hint, String startTime, String endTime) {
        if (hint == 0 && (endTime == null || endTime.equals("00:00:00"))) {
            return true;
        }
        // Under hints 1 and 2 a 00:00:00 start with a nonzero end is not caught here; it compares
        // as 0 seconds and passes.
        if (hint == 1 && (startTime == null || endTime == null || (startTime.equals("00:00:00") && endTime.equals("00:00:00")))) {
            return false;
        }
        if (hint == 2 && (startTime == null || endTime == null || (startTime.equals("00:00:00") && endTime.equals("00:00:00")))) {
            return true;
        }
        String[] startTimeSet = startTime.split(":");
        if (startTimeSet.length == 3) {
            // Example: "08:15:30" gives 8 * 3600 + 15 * 60 + 30 = 29730.
            int startSec = Global.StringToInt(startTimeSet[0]) * 3600 + Global.StringToInt(startTimeSet[1]) * 60 + Global.StringToInt(startTimeSet[2]);
            String[] endTimeSet = endTime.split(":");
            if (endTimeSet.length == 3) {
                int endSec = Global.StringToInt(endTimeSet[0]) * 3600 + Global.StringToInt(endTimeSet[1]) * 60 + Global.StringToInt(endTimeSet[2]);
                // Strict: equal times fail, and so does a range crossing midnight such as 22:00:00
                // to 06:00:00, since 79200 is not below 21600.
                if (startSec < endSec) {
                    return true;
                }
            }
        }
        // Also reached when either string does not split into exactly three parts.
        return false;
    }

    // Every range must be valid and no range may begin inside another one.
    private boolean checkTimeValidLast() {
	    // First checkTimeValid(2) requires start before end in every pair, letting null or
	    // all-zero pairs through without a toast. Then for each ordered pair of ranges i and j a
	    // clause !(Sj < Ei) || !(Ei < Ej) fails when range j starts before range i ends and ends
	    // after it; hint 1 makes a null or two 00:00:00 arguments count as not earlier.
	    boolean ret = false;
        if (0 == m_time_set_type) {
            // Twelve clauses cover every ordered pair among the four ranges. Example:
            // 08:00:00-12:00:00 as range 0 and 10:00:00-14:00:00 as range 1 fail the first clause,
            // as 10:00:00 < 12:00:00 and 12:00:00 < 14:00:00. A range nested inside another,
            // 09:00:00-10:00:00 within 08:00:00-12:00:00, fails through the pair where the inner
            // range is i. An unset 00:00:00-00:00:00 range never fails a clause, as i or j,
            // because no time compares below 00:00:00.
            ret = checkTimeValid(2)
                    && ( !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmStartTime1, MotionDetectUI_IoT.m_light_AlarmEndTime0) ||
                            !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmEndTime0, MotionDetectUI_IoT.m_light_AlarmEndTime1) )
                    && ( !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmStartTime2, MotionDetectUI_IoT.m_light_AlarmEndTime0) ||
                            !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmEndTime0, MotionDetectUI_IoT.m_light_AlarmEndTime2) )
                    && ( !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmStartTime3, MotionDetectUI_IoT.m_light_AlarmEndTime0) ||
                            !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmEndTime0, MotionDetectUI_IoT.m_light_AlarmEndTime3) )
                    && ( !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmStartTime0, MotionDetectUI_IoT.m_light_AlarmEndTime1) ||
                            !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmEndTime1, MotionDetectUI_IoT.m_light_AlarmEndTime0) )
                    && ( !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmStartTime2, MotionDetectUI_IoT.m_light_AlarmEndTime1) ||
                            !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmEndTime1, MotionDetectUI_IoT.m_light_AlarmEndTime2) )
                    && ( !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmStartTime3, MotionDetectUI_IoT.m_light_AlarmEndTime1) ||
                            !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmEndTime1, MotionDetectUI_IoT.m_light_AlarmEndTime3) )
                    && ( !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmStartTime0, MotionDetectUI_IoT.m_light_AlarmEndTime2) ||
                            !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmEndTime2, MotionDetectUI_IoT.m_light_AlarmEndTime0) )
                    && ( !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmStartTime1, MotionDetectUI_IoT.m_light_AlarmEndTime2) ||
                            !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmEndTime2, MotionDetectUI_IoT.m_light_AlarmEndTime1) )
                    && ( !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmStartTime3, MotionDetectUI_IoT.m_light_AlarmEndTime2) ||
                            !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmEndTime2, MotionDetectUI_IoT.m_light_AlarmEndTime3) )
                    && ( !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmStartTime0, MotionDetectUI_IoT.m_light_AlarmEndTime3) ||
                            !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmEndTime3, MotionDetectUI_IoT.m_light_AlarmEndTime0) )
                    && ( !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmStartTime1, MotionDetectUI_IoT.m_light_AlarmEndTime3) ||
                            !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmEndTime3, MotionDetectUI_IoT.m_light_AlarmEndTime1) )
                    && ( !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmStartTime2, MotionDetectUI_IoT.m_light_AlarmEndTime3) ||
                            !checkStartEndValid(1, MotionDetectUI_IoT.m_light_AlarmEndTime3, MotionDetectUI_IoT.m_light_AlarmEndTime2) );

        } else {
            // The same twelve clauses over the voice statics.
            ret = checkTimeValid(2)
                    && ( !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmStartTime1, MotionDetectUI_IoT.m_voice_AlarmEndTime0) ||
                            !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmEndTime0, MotionDetectUI_IoT.m_voice_AlarmEndTime1) )
                    && ( !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmStartTime2, MotionDetectUI_IoT.m_voice_AlarmEndTime0) ||
                            !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmEndTime0, MotionDetectUI_IoT.m_voice_AlarmEndTime2) )
                    && ( !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmStartTime3, MotionDetectUI_IoT.m_voice_AlarmEndTime0) ||
                            !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmEndTime0, MotionDetectUI_IoT.m_voice_AlarmEndTime3) )
                    && ( !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmStartTime0, MotionDetectUI_IoT.m_voice_AlarmEndTime1) ||
                            !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmEndTime1, MotionDetectUI_IoT.m_voice_AlarmEndTime0) )
                    && ( !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmStartTime2, MotionDetectUI_IoT.m_voice_AlarmEndTime1) ||
                            !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmEndTime1, MotionDetectUI_IoT.m_voice_AlarmEndTime2) )
                    && ( !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmStartTime3, MotionDetectUI_IoT.m_voice_AlarmEndTime1) ||
                            !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmEndTime1, MotionDetectUI_IoT.m_voice_AlarmEndTime3) )
                    && ( !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmStartTime0, MotionDetectUI_IoT.m_voice_AlarmEndTime2) ||
                            !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmEndTime2, MotionDetectUI_IoT.m_voice_AlarmEndTime0) )
                    && ( !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmStartTime1, MotionDetectUI_IoT.m_voice_AlarmEndTime2) ||
                            !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmEndTime2, MotionDetectUI_IoT.m_voice_AlarmEndTime1) )
                    && ( !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmStartTime3, MotionDetectUI_IoT.m_voice_AlarmEndTime2) ||
                            !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmEndTime2, MotionDetectUI_IoT.m_voice_AlarmEndTime3) )
                    && ( !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmStartTime0, MotionDetectUI_IoT.m_voice_AlarmEndTime3) ||
                            !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmEndTime3, MotionDetectUI_IoT.m_voice_AlarmEndTime0) )
                    && ( !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmStartTime1, MotionDetectUI_IoT.m_voice_AlarmEndTime3) ||
                            !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmEndTime3, MotionDetectUI_IoT.m_voice_AlarmEndTime1) )
                    && ( !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmStartTime2, MotionDetectUI_IoT.m_voice_AlarmEndTime3) ||
                            !checkStartEndValid(1, MotionDetectUI_IoT.m_voice_AlarmEndTime3, MotionDetectUI_IoT.m_voice_AlarmEndTime2) );
        }
        return ret;
    }

}
