/*
 * Edits the schedule for one of two alarm types, chosen by the "TimeSet" intent extra. The
 * schedule is a mode (all day, all night or customize) plus four custom time areas, each a start
 * and end string of the form "HH:mm:ss". The values being edited are static fields of
 * MotionDetectUI_HumanFormDet, which this activity reads and writes in place. onCreate snapshots
 * them first so leaving can put them back. Radio changes are written at once, and a picked time is
 * written, checked against all four areas, and rolled back if the check fails.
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
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The activity is its own OnClickListener, so the eight time labels share one onClick that tells
 * them apart by view id. The left button and the radio group get their own anonymous listeners
 * instead.
 */
public class MotionDetectUI_TimeSet_HumanFormDet extends TpsBaseActivity implements View.OnClickListener {
    // 0: light alarm time, otherwise voice alarm time
    int m_time_set_type = 0;
    // 布防时间段: 0 all day, 1 all night, 2 customize
    int m_schedule_mode = 0;

    /**
     * Snapshot of the current type's mode and eight times, taken by saveDefaultValue in onCreate
     * and copied back by restoreDefaultValue and restoreDefaultValue_time. Java strings are
     * immutable, so holding the references keeps the old values after the statics are reassigned
     * to new strings.
     */
    int m_default_ScheduleMode;
    String m_default_AlarmStartTime0, m_default_AlarmEndTime0;
    String m_default_AlarmStartTime1, m_default_AlarmEndTime1;
    String m_default_AlarmStartTime2, m_default_AlarmEndTime2;
    String m_default_AlarmStartTime3, m_default_AlarmEndTime3;

    String m_device_id;

    /**
     * The three choices of the btn_group_method_schedule group. loadData checks the one that
     * matches the stored mode, and the group's listener turns the checked id back into
     * m_schedule_mode.
     */
    RadioButton m_schedule_all_day;
    RadioButton m_schedule_all_night;
    RadioButton m_schedule_customize;

    /**
     * Start and end labels for the four areas. They are underlined and open the time picker on
     * click. Each shows its stored string, or is hidden when that string is null or empty.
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
     * m_time_set_type must be read before the title and the snapshot, since both branch on it.
     * saveDefaultValue also runs before initWidget, so the snapshot is taken before loadData
     * touches any widget and before the user can edit anything.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra yields 0, which selects the light fields throughout this class.
        m_time_set_type = intent.getIntExtra("TimeSet", 0);
        // The layout is set before any findViewById call so the title and widgets below can be
        // found.
        setContentView(R.layout.motion_detect_time_set_ui);
        if (m_time_set_type == 0) {
            TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
            tvTitle.setText(mResources.getString(R.string.light_alarm_time));
        } else {
            TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
            tvTitle.setText(mResources.getString(R.string.voice_alarm_time));
        }
        saveDefaultValue();
        initWidget();
    }

    /**
     * Registers m_handler with the LibImpl singleton when the activity resumes. onDestroy removes
     * it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LibImpl.getInstance().addHandler(m_handler);
    }

    /**
     * Copies the mode and the eight area times of the current type from the statics into the
     * m_default_ fields. Type 0 reads the m_light_ fields and any other value reads the m_voice_
     * fields.
     */
    private void saveDefaultValue(){
        if(m_time_set_type == 0){
            m_default_ScheduleMode = MotionDetectUI_HumanFormDet.m_light_ScheduleMode;
            m_default_AlarmStartTime0 = MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0;
            m_default_AlarmEndTime0 = MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0;
            m_default_AlarmStartTime1 = MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1;
            m_default_AlarmEndTime1 = MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1;
            m_default_AlarmStartTime2 = MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2;
            m_default_AlarmEndTime2 = MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2;
            m_default_AlarmStartTime3 = MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3;
            m_default_AlarmEndTime3 = MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3;
        } else {
            m_default_ScheduleMode = MotionDetectUI_HumanFormDet.m_voice_ScheduleMode;
            m_default_AlarmStartTime0 = MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0;
            m_default_AlarmEndTime0 = MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0;
            m_default_AlarmStartTime1 = MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1;
            m_default_AlarmEndTime1 = MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1;
            m_default_AlarmStartTime2 = MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2;
            m_default_AlarmEndTime2 = MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2;
            m_default_AlarmStartTime3 = MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3;
            m_default_AlarmEndTime3 = MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3;
        }
    }

    /**
     * Undoes every change this screen made for the current type. The mode is restored here and the
     * eight times through restoreDefaultValue_time. It is called from the dialog's cancel path
     * when the custom areas fail the final check.
     */
    private void restoreDefaultValue(){
        if(m_time_set_type == 0){
            MotionDetectUI_HumanFormDet.m_light_ScheduleMode = m_default_ScheduleMode;
        } else {
            MotionDetectUI_HumanFormDet.m_voice_ScheduleMode = m_default_ScheduleMode;
        }
        restoreDefaultValue_time();
    }

    /**
     * Puts back only the eight times and leaves the mode alone. exitHint uses this alone when the
     * chosen mode is not customize. In that case area edits made earlier in this visit are
     * dropped, while the newly chosen mode stays in the statics.
     */
    private void restoreDefaultValue_time(){
        if(m_time_set_type == 0){
            MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0 = m_default_AlarmStartTime0;
            MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0 = m_default_AlarmEndTime0;
            MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1 = m_default_AlarmStartTime1;
            MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1 = m_default_AlarmEndTime1;
            MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2 = m_default_AlarmStartTime2;
            MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2 = m_default_AlarmEndTime2;
            MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3 = m_default_AlarmStartTime3;
            MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3 = m_default_AlarmEndTime3;
        } else {
            MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0 = m_default_AlarmStartTime0;
            MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0 = m_default_AlarmEndTime0;
            MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1 = m_default_AlarmStartTime1;
            MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1 = m_default_AlarmEndTime1;
            MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2 = m_default_AlarmStartTime2;
            MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2 = m_default_AlarmEndTime2;
            MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3 = m_default_AlarmStartTime3;
            MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3 = m_default_AlarmEndTime3;
        }
    }

    /**
     * Decides how the screen closes. In customize mode the four areas must pass
     * checkTimeValidLast; if they do not, a dialog is shown instead of finishing. Outside
     * customize the times are reset to the snapshot and the new mode kept. In customize mode with
     * valid areas, the edits already written to the statics stay as they are.
     */
    private void exitHint(){
        if(m_schedule_mode == 2 && !checkTimeValidLast()) {
            // The dialog carries the invalid-format title, a restore message fetched through T,
            // and ok and cancel labels. Its two buttons map to sure and cancel below.
            MyTipDialog.popDialog(this, R.string.alarm_time_format_invalid_title, T(R.string.alarm_time_format_invalid_restore), R.string.alarm_time_format_invalid_ok, R.string.alarm_time_format_invalid_cancel,
                    new MyTipDialog.IDialogMethod() {
                        // sure does nothing here, so choosing it leaves the activity open with the
                        // areas as they are, ready for further editing.
                        @Override
                        public void sure() {
                        }

                        // cancel discards this visit's edits, mode included, and closes the
                        // screen. The statics then hold the values captured at onCreate.
                        @Override
                        public void cancel() {
                            restoreDefaultValue();
                            finish();
                        }
                    });
        }else{
            // Only a non-custom mode resets the times. The area rows are hidden in that mode, and
            // edits made to them before switching away from customize are thrown away.
            if(m_schedule_mode != 2) {
                restoreDefaultValue_time();
            }
            // Reached whether or not the times were reset, so every path of this branch closes the
            // activity.
            finish();
        }
    }

    /**
     * Back goes through exitHint and super is not called. That lets the invalid-custom case keep
     * the activity open instead of closing it.
     */
    @Override
    public void onBackPressed() {
        exitHint();
    }

    /**
     * Removes the handler added in onResume before the base class tears the activity down.
     */
    @Override
    protected void onDestroy() {
        LibImpl.getInstance().removeHandler(m_handler);
        super.onDestroy();
    }

    /**
     * Wires the views and then loads the stored state. The radio listener is attached before
     * loadData runs. A setChecked there that changes the checked button therefore goes through
     * that listener, which also sets the rows' visibility for the stored mode.
     */
    protected void initWidget() {
        MyRelativeLayout btnLeft = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        // The on-screen left button acts like back and goes through the same exit check.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitHint();
            }
        });

        Intent intent = getIntent();
        // getStringExtra gives null when the intent has no such extra.
        m_device_id = intent.getStringExtra(Constant.EXTRA_DEVICE_ID);

        // 计划布控
        m_schedule_all_day = (RadioButton) findViewById(R.id.btn_schedule_all_day);
        m_schedule_all_night = (RadioButton) findViewById(R.id.btn_schedule_all_night);
        m_schedule_customize = (RadioButton) findViewById(R.id.btn_schedule_customize);

        RadioGroup bsSchedule = (RadioGroup) findViewById(R.id.btn_group_method_schedule);
        // Maps the checked button to mode 0, 1 or 2 and writes it straight to the current type's
        // static mode. The choice is in the shared state before the user leaves, and exitHint can
        // keep it. An id outside the three leaves m_schedule_mode as it was, but still writes it.
        bsSchedule.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.btn_schedule_all_day == checkedId) {
                    m_schedule_mode = 0;
                } else if (R.id.btn_schedule_all_night == checkedId) {
                    m_schedule_mode = 1;
                } else if (R.id.btn_schedule_customize == checkedId) {
                    m_schedule_mode = 2;
                }
                // Same type switch as elsewhere: 0 writes the light mode, any other value writes
                // the voice mode.
                if (m_time_set_type == 0) {
                    MotionDetectUI_HumanFormDet.m_light_ScheduleMode = m_schedule_mode;
                } else {
                    MotionDetectUI_HumanFormDet.m_voice_ScheduleMode = m_schedule_mode;
                }
                // Customize shows the format hint and all four area rows. The other two modes hide
                // them with GONE, so they take no layout space.
                if(m_schedule_mode == 2){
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
        m_alarm_time_area0_end = (TextView) findViewById(R.id.alarm_time_area0_end);
        m_alarm_time_area1_start = (TextView) findViewById(R.id.alarm_time_area1_start);
        m_alarm_time_area1_end = (TextView) findViewById(R.id.alarm_time_area1_end);
        m_alarm_time_area2_start = (TextView) findViewById(R.id.alarm_time_area2_start);
        m_alarm_time_area2_end = (TextView) findViewById(R.id.alarm_time_area2_end);
        m_alarm_time_area3_start = (TextView) findViewById(R.id.alarm_time_area3_start);
        m_alarm_time_area3_end = (TextView) findViewById(R.id.alarm_time_area3_end);

        // setFlags replaces the paint's whole flag set rather than adding to it. These labels end
        // up with underline and anti-aliasing as their only paint flags.
        m_alarm_time_area0_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area0_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area1_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area1_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area2_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area2_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area3_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area3_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Each label sends its clicks to this activity's onClick.
        m_alarm_time_area0_start.setOnClickListener(this);
        m_alarm_time_area0_end.setOnClickListener(this);
        m_alarm_time_area1_start.setOnClickListener(this);
        m_alarm_time_area1_end.setOnClickListener(this);
        m_alarm_time_area2_start.setOnClickListener(this);
        m_alarm_time_area2_end.setOnClickListener(this);
        m_alarm_time_area3_start.setOnClickListener(this);
        m_alarm_time_area3_end.setOnClickListener(this);

        // loadData comes last because it uses the radio buttons and labels assigned above.
        loadData();
    }

    /**
     * Pushes the stored state into the widgets, mode first and then the eight labels. A mode other
     * than 0, 1 or 2 leaves the buttons as the layout set them. A label whose stored time is null
     * or empty is hidden with GONE. Nothing in this class makes a label visible again, so a hidden
     * label cannot be tapped to open the picker.
     */
    public void loadData() {
        if (m_time_set_type == 0) {
            m_schedule_mode = MotionDetectUI_HumanFormDet.m_light_ScheduleMode;
        } else {
            m_schedule_mode = MotionDetectUI_HumanFormDet.m_voice_ScheduleMode;
        }
        if (m_schedule_mode == 0) {
            m_schedule_all_day.setChecked(true);
        } else if (m_schedule_mode == 1) {
            m_schedule_all_night.setChecked(true);
        } else if (m_schedule_mode == 2) {
            m_schedule_customize.setChecked(true);
        }

        // The light branch reads the m_light_ fields. The else branch repeats the same eight
        // checks on the m_voice_ fields.
        if (m_time_set_type == 0) {
            // The null test comes before isEmpty, so a missing value is hidden instead of
            // throwing. The hidden label keeps whatever text the layout gave it.
            if (MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0 == null || MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0.isEmpty()){
                m_alarm_time_area0_start.setVisibility(View.GONE);
            } else {
                m_alarm_time_area0_start.setText(MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0);
            }
            if (MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0 == null || MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0.isEmpty()){
                m_alarm_time_area0_end.setVisibility(View.GONE);
            } else {
                m_alarm_time_area0_end.setText(MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0);
            }
            if (MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1 == null || MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1.isEmpty()){
                m_alarm_time_area1_start.setVisibility(View.GONE);
            } else {
                m_alarm_time_area1_start.setText(MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1);
            }
            if (MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1 == null || MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1.isEmpty()){
                m_alarm_time_area1_end.setVisibility(View.GONE);
            } else {
                m_alarm_time_area1_end.setText(MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1);
            }
            if (MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2 == null || MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2.isEmpty()){
                m_alarm_time_area2_start.setVisibility(View.GONE);
            } else {
                m_alarm_time_area2_start.setText(MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2);
            }
            if (MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2 == null || MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2.isEmpty()){
                m_alarm_time_area2_end.setVisibility(View.GONE);
            } else {
                m_alarm_time_area2_end.setText(MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2);
            }
            if (MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3 == null || MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3.isEmpty()){
                m_alarm_time_area3_start.setVisibility(View.GONE);
            } else {
                m_alarm_time_area3_start.setText(MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3);
            }
            if (MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3 == null || MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3.isEmpty()){
                m_alarm_time_area3_end.setVisibility(View.GONE);
            } else {
                m_alarm_time_area3_end.setText(MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3);
            }
        } else {
            // Voice alarm, same order: start then end for areas 0 to 3.
            if (MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0 == null || MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0.isEmpty()){
                m_alarm_time_area0_start.setVisibility(View.GONE);
            } else {
                m_alarm_time_area0_start.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0);
            }
            if (MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0 == null || MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0.isEmpty()){
                m_alarm_time_area0_end.setVisibility(View.GONE);
            } else {
                m_alarm_time_area0_end.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0);
            }
            if (MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1 == null || MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1.isEmpty()){
                m_alarm_time_area1_start.setVisibility(View.GONE);
            } else {
                m_alarm_time_area1_start.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1);
            }
            if (MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1 == null || MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1.isEmpty()){
                m_alarm_time_area1_end.setVisibility(View.GONE);
            } else {
                m_alarm_time_area1_end.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1);
            }
            if (MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2 == null || MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2.isEmpty()){
                m_alarm_time_area2_start.setVisibility(View.GONE);
            } else {
                m_alarm_time_area2_start.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2);
            }
            if (MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2 == null || MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2.isEmpty()){
                m_alarm_time_area2_end.setVisibility(View.GONE);
            } else {
                m_alarm_time_area2_end.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2);
            }
            if (MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3 == null || MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3.isEmpty()){
                m_alarm_time_area3_start.setVisibility(View.GONE);
            } else {
                m_alarm_time_area3_start.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3);
            }
            if (MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3 == null || MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3.isEmpty()){
                m_alarm_time_area3_end.setVisibility(View.GONE);
            } else {
                m_alarm_time_area3_end.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3);
            }
        }
    }

    /**
     * Routes a click on one of the eight labels to its handler. Any other id falls to default and
     * does nothing.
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
     * Opens the time picker for area 0's start. The stored string is split on ':' into hour,
     * minute and second, so "07:30:15" gives 7, 30 and 15. A string that does not split into
     * exactly three parts starts the picker at 0, 0, 0.
     */
    private void onArea0StartTime() {
        String[] ss;
        if (m_time_set_type == 0){
            ss = MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0.split(":");
        } else {
            ss = MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0.split(":");
        }
        int hour = 0;
        int minute = 0;
        int second = 0;
        // The length test keeps the indexing below in range. Each part goes through
        // Global.StringToInt.
        if (ss.length == 3) {
            hour = Global.StringToInt(ss[0]);
            minute = Global.StringToInt(ss[1]);
            second = Global.StringToInt(ss[2]);
        }
        // The dialog is built with the datetime_dialog style, shown, switched to time display and
        // primed with the parsed time. dtv is final so the listener below can read its value.
        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                // HH gives a 24-hour hour and Locale.US keeps the digits ASCII. The stored string
                // therefore has the three-part shape that checkStartEndValid splits and parses,
                // for example "14:05:09".
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
                if (m_time_set_type == 0) {
                    // The old value is kept so the static can be put back if the new time is
                    // refused.
                    String originTime = MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0;
                    // The pick is written before the check because checkTimeValid reads the
                    // statics; it does not take the candidate as an argument.
                    MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0 = timeFormat.format(dtv.getValue());
                    // Mode 0 checks all four pairs of this type and shows a toast on failure. The
                    // static is then restored and the label left untouched, so a refused pick
                    // changes nothing.
                    if(!checkTimeValid(0)){
                        MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0 = originTime;
                        return;
                    }
                    // The label changes only after the check has passed.
                    m_alarm_time_area0_start.setText(MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0);
                } else {
                    String originTime = MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0;
                    MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0 = timeFormat.format(dtv.getValue());
                    if(!checkTimeValid(0)){
                        MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0 = originTime;
                        return;
                    }
                    m_alarm_time_area0_start.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0);
                }
            }

            // Cancelling writes nothing, so the static and the label keep their values.
            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Picker for area 0's end, with the same flow as the start: parse into the picker, write the
     * pick, check, roll back on failure.
     */
    private void onArea0EndTime() {
        String[] ss;
        if (m_time_set_type == 0){
            ss = MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0.split(":");
        } else {
            ss = MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0.split(":");
        }
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Worked case: area 0 starts at "08:00:00" and the user picks an end of "07:00:00".
        // checkStartEndValid compares 28800 with 25200, the pair fails, and the old end is
        // restored.
        if (ss.length == 3) {
            hour = Global.StringToInt(ss[0]);
            minute = Global.StringToInt(ss[1]);
            second = Global.StringToInt(ss[2]);
        }
        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
                if (m_time_set_type == 0) {
                    String originTime = MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0;
                    MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0 = timeFormat.format(dtv.getValue());
                    if(!checkTimeValid(0)){
                        MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0 = originTime;
                        return;
                    }
                    m_alarm_time_area0_end.setText(MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0);
                } else {
                    String originTime = MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0;
                    MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0 = timeFormat.format(dtv.getValue());
                    if(!checkTimeValid(0)){
                        MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0 = originTime;
                        return;
                    }
                    m_alarm_time_area0_end.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Picker for area 1's start. It differs from area 0 only in the fields and the label it uses.
     */
    private void onArea1StartTime() {
        String[] ss;
        if (m_time_set_type == 0){
            ss = MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1.split(":");
        } else {
            ss = MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1.split(":");
        }
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (ss.length == 3) {
            hour = Global.StringToInt(ss[0]);
            minute = Global.StringToInt(ss[1]);
            second = Global.StringToInt(ss[2]);
        }
        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
                if (m_time_set_type == 0) {
                    String originTime = MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1;
                    MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1 = timeFormat.format(dtv.getValue());
                    // This edit touches area 1, but checkTimeValid(0) checks all four pairs. A
                    // pick can therefore be refused because a different area's pair fails.
                    if(!checkTimeValid(0)){
                        MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1 = originTime;
                        return;
                    }
                    m_alarm_time_area1_start.setText(MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1);
                } else {
                    String originTime = MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1;
                    MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1 = timeFormat.format(dtv.getValue());
                    if(!checkTimeValid(0)){
                        MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1 = originTime;
                        return;
                    }
                    m_alarm_time_area1_start.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Picker for area 1's end.
     */
    private void onArea1EndTime() {
        String[] ss;
        if (m_time_set_type == 0){
            ss = MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1.split(":");
        } else {
            ss = MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1.split(":");
        }
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (ss.length == 3) {
            hour = Global.StringToInt(ss[0]);
            minute = Global.StringToInt(ss[1]);
            second = Global.StringToInt(ss[2]);
        }
        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
                if (m_time_set_type == 0) {
                    String originTime = MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1;
                    MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1 = timeFormat.format(dtv.getValue());
                    // A picked end of "00:00:00" passes here whatever the start is, because mode 0
                    // treats that end as unset.
                    if(!checkTimeValid(0)){
                        MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1 = originTime;
                        return;
                    }
                    m_alarm_time_area1_end.setText(MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1);
                } else {
                    String originTime = MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1;
                    MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1 = timeFormat.format(dtv.getValue());
                    if(!checkTimeValid(0)){
                        MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1 = originTime;
                        return;
                    }
                    m_alarm_time_area1_end.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Picker for area 2's start.
     */
    private void onArea2StartTime() {
        String[] ss;
        if (m_time_set_type == 0){
            ss = MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2.split(":");
        } else {
            ss = MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2.split(":");
        }
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (ss.length == 3) {
            hour = Global.StringToInt(ss[0]);
            minute = Global.StringToInt(ss[1]);
            second = Global.StringToInt(ss[2]);
        }
        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
                if (m_time_set_type == 0) {
                    String originTime = MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2;
                    MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2 = timeFormat.format(dtv.getValue());
                    // On rollback, the toast from checkTimeValid is the only feedback, and the
                    // label still shows the earlier value.
                    if(!checkTimeValid(0)){
                        MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2 = originTime;
                        return;
                    }
                    m_alarm_time_area2_start.setText(MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2);
                } else {
                    String originTime = MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2;
                    MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2 = timeFormat.format(dtv.getValue());
                    if(!checkTimeValid(0)){
                        MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2 = originTime;
                        return;
                    }
                    m_alarm_time_area2_start.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Picker for area 2's end.
     */
    private void onArea2EndTime() {
        String[] ss;
        if (m_time_set_type == 0){
            ss = MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2.split(":");
        } else {
            ss = MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2.split(":");
        }
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (ss.length == 3) {
            hour = Global.StringToInt(ss[0]);
            minute = Global.StringToInt(ss[1]);
            second = Global.StringToInt(ss[2]);
        }
        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
                if (m_time_set_type == 0) {
                    String originTime = MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2;
                    MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2 = timeFormat.format(dtv.getValue());
                    // The format is built inside onOk on each confirm. All eight statics receive
                    // strings in the same "HH:mm:ss" pattern.
                    if(!checkTimeValid(0)){
                        MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2 = originTime;
                        return;
                    }
                    m_alarm_time_area2_end.setText(MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2);
                } else {
                    String originTime = MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2;
                    MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2 = timeFormat.format(dtv.getValue());
                    if(!checkTimeValid(0)){
                        MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2 = originTime;
                        return;
                    }
                    m_alarm_time_area2_end.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Picker for area 3's start, the last of the four areas.
     */
    private void onArea3StartTime() {
        String[] ss;
        if (m_time_set_type == 0){
            ss = MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3.split(":");
        } else {
            ss = MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3.split(":");
        }
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (ss.length == 3) {
            hour = Global.StringToInt(ss[0]);
            minute = Global.StringToInt(ss[1]);
            second = Global.StringToInt(ss[2]);
        }
        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
                if (m_time_set_type == 0) {
                    String originTime = MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3;
                    MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3 = timeFormat.format(dtv.getValue());
                    // The per-pick check here does not test overlap between areas. That is left to
                    // checkTimeValidLast on exit.
                    if(!checkTimeValid(0)){
                        MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3 = originTime;
                        return;
                    }
                    m_alarm_time_area3_start.setText(MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3);
                } else {
                    String originTime = MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3;
                    MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3 = timeFormat.format(dtv.getValue());
                    if(!checkTimeValid(0)){
                        MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3 = originTime;
                        return;
                    }
                    m_alarm_time_area3_start.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Picker for area 3's end, the last of the eight handlers.
     */
    private void onArea3EndTime() {
        String[] ss;
        if (m_time_set_type == 0){
            ss = MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3.split(":");
        } else {
            ss = MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3.split(":");
        }
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (ss.length == 3) {
            hour = Global.StringToInt(ss[0]);
            minute = Global.StringToInt(ss[1]);
            second = Global.StringToInt(ss[2]);
        }
        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
                if (m_time_set_type == 0) {
                    String originTime = MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3;
                    MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3 = timeFormat.format(dtv.getValue());
                    // If the check fails, the end reverts to its earlier string before the label
                    // is touched.
                    if(!checkTimeValid(0)){
                        MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3 = originTime;
                        return;
                    }
                    m_alarm_time_area3_end.setText(MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3);
                } else {
                    String originTime = MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3;
                    MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3 = timeFormat.format(dtv.getValue());
                    if(!checkTimeValid(0)){
                        MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3 = originTime;
                        return;
                    }
                    m_alarm_time_area3_end.setText(MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3);
                }
            }

            // Cancel leaves area 3's end as it was.
            @Override
            public void onCancel() {

            }
        });
    }

    // mode 0 shows a toast when any area is invalid
    private boolean checkTimeValid(int mode){
        // Starts true and turns false only when a pair fails.
        boolean result = true;
        if(m_time_set_type == 0){
            // The || chain stops at the first failing pair, so later pairs are not evaluated once
            // one has failed.
            if(!checkStartEndValid(mode, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0) ||
                    !checkStartEndValid(mode, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1) ||
                    !checkStartEndValid(mode, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2) ||
                    !checkStartEndValid(mode, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3)){
                result = false;
            }
        } else {
            if(!checkStartEndValid(mode, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0) ||
                    !checkStartEndValid(mode, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1) ||
                    !checkStartEndValid(mode, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2) ||
                    !checkStartEndValid(mode, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3)){
                result = false;
            }
        }
        // Only mode 0, the picker path, shows a toast. Mode 2 from checkTimeValidLast stays silent
        // and leaves the message to the exit dialog.
        if(mode == 0 && !result){
            toast(R.string.alarm_time_format_invalid_title);
        }
        return result;
    }

    // true when start is strictly before end; modes differ in how unset ("00:00:00" or null) values count
    private boolean checkStartEndValid(int mode, String start, String end){
        // Mode 0 accepts a null end as an unset area before any parsing.
        if(mode == 0 && null == end){
            return true;
        }
        // Mode 0 also accepts an end of "00:00:00" whatever the start is.
        if(mode == 0 && end.equals("00:00:00")){
            return true;
        }
        // && binds tighter than ||, so the last term means both values are midnight. In mode 1 a
        // null, or two midnight values, count as "start not before end". checkTimeValidLast relies
        // on this mode as a strict less-than test.
        if(mode == 1 && (start == null || end == null || start.equals("00:00:00") && end.equals("00:00:00"))){
            return false;
        }
        // Mode 2 accepts a pair with a null or with both ends at midnight as an unset area. A pair
        // with only one midnight end goes on to the numeric test, so "00:00:00" to "06:00:00"
        // passes as 0 < 21600.
        if(mode == 2 && (start == null || end == null || start.equals("00:00:00") && end.equals("00:00:00"))){
            return true;
        }
        // Both strings must split into three parts; otherwise the method falls through to false.
        String[] ss = start.split(":");
        if (ss.length == 3){
            // Seconds since midnight: "08:30:00" gives 8*3600 + 30*60 + 0 = 30600. The largest
            // 24-hour value, 23:59:59, is 86399, well inside int range.
            int startTime = Global.StringToInt(ss[0]) * 3600 + Global.StringToInt(ss[1]) * 60 + Global.StringToInt(ss[2]);
            String[] ss1 = end.split(":");
            if (ss1.length == 3){
                int endTime = Global.StringToInt(ss1[0]) * 3600 + Global.StringToInt(ss1[1]) * 60 + Global.StringToInt(ss1[2]);
                // The test is strict, so equal times fail and a zero-length area is refused:
                // "10:00:00" to "10:00:00" compares 36000 with 36000.
                if(startTime < endTime){
                    return true;
                }
            }
        }
        // Reached when a string does not split into three parts, or when start is not before end.
        return false;
    }

    /**
     * Final check used on exit in customize mode. First every set pair must run forward in time
     * (mode 2, unset pairs allowed). Then, for every ordered pair of areas (i, j), the end of area
     * i must not lie inside area j or on its end. That makes 12 tests per alarm type.
     */
    private boolean checkTimeValidLast(){
        // Light branch. The voice branch below makes the same thirteen calls on the m_voice_
        // fields.
        if(m_time_set_type == 0){
            if(!checkTimeValid(2)){
                return false;
            }
            // The end of area 0 lies inside area 1 when start1 < end0 <= end1, that is when end1
            // is not before end0. With area 0 at 08:00–12:00 and area 1 at 10:00–14:00, both
            // comparisons hold (10:00 < 12:00 <= 14:00), so the set is rejected, as are two equal
            // areas. Ranges that only touch, such as 08:00–10:00 and 10:00–12:00, pass because
            // the start comparison is strict.
            if(checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0) &&
                    !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0)){
                return false;
            }
            // Containment case: area 0 is 08:00–18:00 and area 2 is 10:00–12:00. This test passes,
            // since 10:00 < 18:00 holds but 18:00 <= 12:00 does not. The later test on end 2
            // rejects the set: start0 08:00 < 12:00, and 12:00 <= 18:00.
            if(checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0) &&
                    !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0)){
                return false;
            }
            if(checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0) &&
                    !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0)){
                return false;
            }
            // An area whose start and end are both "00:00:00" cannot cause a rejection. If area 1
            // is that area, start0 < "00:00:00" is false for any set start0. If area 0 is that
            // area and area 1 is 10:00–14:00, both calls are true, so the negated one fails.
            if (checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1) &&
                    !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1)) {
                return false;
            }
            if (checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1) &&
                    !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1)){
                return false;
            }
            if (checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1) &&
                    !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1)){
                return false;
            }
            if (checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2) &&
                    !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2)){
                return false;
            }
            if (checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2) &&
                    !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2)){
                return false;
            }
            if (checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime3, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2) &&
                    !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2)){
                return false;
            }
            // Disjoint case: area 0 is 08:00–10:00 and area 3 is 12:00–14:00. Here 08:00 < 14:00
            // holds, but so does 10:00 < 14:00, so the negated call is false. The test on end 0
            // above also passes, since 12:00 < 10:00 is false.
            if (checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime0, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3) &&
                    !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime0, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3)){
                return false;
            }
            if (checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3) &&
                    !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3)){
                return false;
            }
            if (checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmStartTime2, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3) &&
                    !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime2, MotionDetectUI_HumanFormDet.m_light_AlarmEndTime3)){
                return false;
            }
            // All 12 ordered pairs passed, so no end time falls inside another set area or on its end.
            return true;
        } else {
            // Voice branch: the four pairs are checked in mode 2 first, then the same twelve
            // ordered-pair tests run on the voice areas.
            if(!checkTimeValid(2)){
                return false;
            }
            // Mirrors the light test on end 0: it rejects when start1 < end0 <= end1.
            if(checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0) &&
                    !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0)){
                return false;
            }
            if(checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0) &&
                    !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0)){
                return false;
            }
            if(checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0) &&
                    !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0)){
                return false;
            }
            if (checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1) &&
                    !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1)) {
                return false;
            }
            if (checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1) &&
                    !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1)){
                return false;
            }
            if (checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1) &&
                    !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1)){
                return false;
            }
            if (checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2) &&
                    !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2)){
                return false;
            }
            if (checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2) &&
                    !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2)){
                return false;
            }
            if (checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime3, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2) &&
                    !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2)){
                return false;
            }
            if (checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime0, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3) &&
                    !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime0, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3)){
                return false;
            }
            if (checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3) &&
                    !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3)){
                return false;
            }
            if (checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmStartTime2, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3) &&
                    !checkStartEndValid(1, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime2, MotionDetectUI_HumanFormDet.m_voice_AlarmEndTime3)){
                return false;
            }
            // All twelve voice tests passed, so exitHint may finish with the edits kept.
            return true;
        }
    }
}
