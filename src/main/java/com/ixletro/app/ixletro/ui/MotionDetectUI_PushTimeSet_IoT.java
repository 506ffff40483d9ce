/*
 * Lets the user edit the alarm push schedule: an on/off switch, a mode of all day, all night or
 * custom, and four custom start/end time slots. Every edit is written straight into static fields
 * of MotionDetectUI_IoT, so the values stay there after this screen closes. onCreate snapshots
 * those fields, and they are copied back only when the user abandons an invalid custom schedule.
 * Each slot's time is picked in a DatetimeView dialog, and the new value is kept only if
 * checkTimeValid still passes for all four slots. On leaving in custom mode, checkTimeValidLast
 * also rejects slots whose ranges overlap before the screen may close.
 */
package com.ixletro.app.ixletro.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.DatetimeView;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static com.ixletro.app.ixletro.ui.MotionDetectUI_IoT.m_is_alarm_push;
import static com.ixletro.app.ixletro.ui.MotionDetectUI_IoT.m_push_ScheduleMode;
import static com.ixletro.app.ixletro.ui.MotionDetectUI_IoT.m_push_AlarmStartTime0;
import static com.ixletro.app.ixletro.ui.MotionDetectUI_IoT.m_push_AlarmEndTime0;
import static com.ixletro.app.ixletro.ui.MotionDetectUI_IoT.m_push_AlarmStartTime1;
import static com.ixletro.app.ixletro.ui.MotionDetectUI_IoT.m_push_AlarmEndTime1;
import static com.ixletro.app.ixletro.ui.MotionDetectUI_IoT.m_push_AlarmStartTime2;
import static com.ixletro.app.ixletro.ui.MotionDetectUI_IoT.m_push_AlarmEndTime2;
import static com.ixletro.app.ixletro.ui.MotionDetectUI_IoT.m_push_AlarmStartTime3;
import static com.ixletro.app.ixletro.ui.MotionDetectUI_IoT.m_push_AlarmEndTime3;

/**
 * The activity is its own click listener so the eight slot TextViews share onClick, which routes
 * by view id.
 */
public class MotionDetectUI_PushTimeSet_IoT  extends TpsBaseActivity implements View.OnClickListener{
    //这是告警推送定时的Activity

    String      m_device_id;
    ToggleButton m_tb_alarm_push;  //是否推送开关
    RadioButton m_schedule_all_day;         // 全天
    RadioButton m_schedule_all_night;       // 全夜
    RadioButton m_schedule_customize;       // 定制
    /**
     * The eight slot labels show times as HH:mm:ss; initWidget underlines each one and makes it
     * open a time picker.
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
     * Holds the schedule controls; it is shown only while push is switched on.
     */
    ScrollView m_sv_iot_alarm;

    /**
     * The m_default_* fields are filled by saveDefaultValue and read back by restoreDefaultValue;
     * they keep the shared static values as they were when the screen opened.
     */
    int m_default_alarm_push;
    int m_default_ScheduleMode;    // 工作模式（0：全天；1：全夜；2：定制）
    /**
     * Local mirror of m_push_ScheduleMode, set by loadData and by the radio listener; exitHint
     * reads it to decide whether the custom-slot checks run.
     */
    int m_schedule_mode = 0;    // 工作模式（0：全天；1：全夜；2：定制）
    String m_default_AlarmStartTime0;
    String m_default_AlarmEndTime0;
    String m_default_AlarmStartTime1;
    String m_default_AlarmEndTime1;
    String m_default_AlarmStartTime2;
    String m_default_AlarmEndTime2;
    String m_default_AlarmStartTime3;
    String m_default_AlarmEndTime3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.iot_alarm_push_time_set);
        ((TextView) findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.alarm_push_time_set_title));

        // The snapshot is taken before initWidget because initWidget ends in loadData, which
        // checks a radio button; that fires the group listener, which writes m_push_ScheduleMode.
        saveDefaultValue();
        initWidget();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Registers the inherited m_handler with the LibImpl singleton; onDestroy removes it
        // again.
        LibImpl.getInstance().addHandler(m_handler);
    }

    /**
     * Copies the switch flag, the mode and the eight slot strings into the snapshot fields.
     * Strings are immutable, so keeping the references is enough for a later restore.
     */
    private void saveDefaultValue()
    {
        m_default_alarm_push = m_is_alarm_push;
        m_default_ScheduleMode   = m_push_ScheduleMode;

        m_default_AlarmStartTime0 = m_push_AlarmStartTime0;
        m_default_AlarmEndTime0   = m_push_AlarmEndTime0;
        m_default_AlarmStartTime1 = m_push_AlarmStartTime1;
        m_default_AlarmEndTime1   = m_push_AlarmEndTime1;
        m_default_AlarmStartTime2 = m_push_AlarmStartTime2;
        m_default_AlarmEndTime2   = m_push_AlarmEndTime2;
        m_default_AlarmStartTime3 = m_push_AlarmStartTime3;
        m_default_AlarmEndTime3   = m_push_AlarmEndTime3;
    }

    /**
     * Exact inverse of saveDefaultValue; it runs only from the cancel branch of exitHint's dialog,
     * so that every change made on this screen, including the switch and mode, is undone.
     */
    private void restoreDefaultValue()
    {
        m_is_alarm_push   = m_default_alarm_push;
        m_push_ScheduleMode   = m_default_ScheduleMode;
        m_push_AlarmStartTime0 = m_default_AlarmStartTime0;
        m_push_AlarmEndTime0   = m_default_AlarmEndTime0;
        m_push_AlarmStartTime1 = m_default_AlarmStartTime1;
        m_push_AlarmEndTime1   = m_default_AlarmEndTime1;
        m_push_AlarmStartTime2 = m_default_AlarmStartTime2;
        m_push_AlarmEndTime2   = m_default_AlarmEndTime2;
        m_push_AlarmStartTime3 = m_default_AlarmStartTime3;
        m_push_AlarmEndTime3   = m_default_AlarmEndTime3;
    }

    /**
     * Shared exit path for the back key and the title bar's left button. Only custom mode is
     * checked; in modes 0 and 1 the screen closes at once and the edited static values stay in
     * place.
     */
    private void exitHint()
    {
        // 只有当工作模式是定制时，才提示
        if ((m_schedule_mode == 2) && !checkTimeValidLast()){
            // Shown when the custom slots fail checkTimeValidLast, so the user must choose between
            // correcting them and discarding all edits.
            MyTipDialog.popDialog(this,
                    R.string.alarm_time_format_invalid_title,
                    T(R.string.alarm_time_format_invalid_restore),
                    R.string.alarm_time_format_invalid_ok,
                    R.string.alarm_time_format_invalid_cancel,
                    new MyTipDialog.IDialogMethod(){

                        // Does nothing, so the activity is not finished and the user can go on
                        // correcting the slots.
                        @Override
                        public void sure() {
                        }

                        @Override
                        public void cancel() {
                            // Rolls back all ten shared values before closing, so the invalid
                            // slots are not left behind in the static fields.
                            restoreDefaultValue();
                            finish();
                        }

                    });
        }
        else{
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour so every exit goes through exitHint's validation.
        exitHint();
    }

    @Override
    protected void onDestroy()
    {
        // Balances the addHandler call made in onResume.
        LibImpl.getInstance().removeHandler(m_handler);

        super.onDestroy();
    }

    /**
     * Binds views and listeners first and calls loadData last, so the radio listener is already
     * attached when loadData sets the initial mode and the slot rows get their visibility from it.
     */
    protected void initWidget()
    {
        MyRelativeLayout btnLeft_rl = (MyRelativeLayout)findViewById(R.id.btnLeft_rl);
        btnLeft_rl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                exitHint();
            }
        });
        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);

        m_sv_iot_alarm = (ScrollView)findViewById(R.id.svDevices);
        m_tb_alarm_push = (ToggleButton)findViewById(R.id.tb_offline_push);
        // A click listener runs only on user taps; loadData's setChecked does not reach it, so
        // loading never rewrites m_is_alarm_push.
        m_tb_alarm_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag goes to the shared static right away: 1 when switched on, 0 when off.
                if(m_tb_alarm_push.isChecked()){
                    m_sv_iot_alarm.setVisibility(View.VISIBLE);
                    m_is_alarm_push = 1;
                }else{
                    m_sv_iot_alarm.setVisibility(View.INVISIBLE);
                    m_is_alarm_push = 0;
                }
            }
        });

        m_schedule_all_day = (RadioButton)findViewById(R.id.btn_schedule_all_day);
        m_schedule_all_night = (RadioButton)findViewById(R.id.btn_schedule_all_night);
        m_schedule_customize = (RadioButton)findViewById(R.id.btn_schedule_customize);

        RadioGroup group = (RadioGroup)findViewById(R.id.btn_group_method_schedule);
        // Maps the checked button id to mode 0, 1 or 2. Any other id, such as -1 when no button is
        // checked, leaves m_schedule_mode as it was but still copies it to m_push_ScheduleMode.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                if (R.id.btn_schedule_all_day == i) {
                    m_schedule_mode = 0;
                } else if (R.id.btn_schedule_all_night == i) {
                    m_schedule_mode = 1;
                } else if (R.id.btn_schedule_customize == i) {
                    m_schedule_mode = 2;
                }

                // Writing the static on every change means the chosen mode persists even if the
                // user leaves without editing anything else.
                m_push_ScheduleMode = m_schedule_mode;

                // Only custom mode shows the format hint and the four slot rows; the other modes
                // use GONE so the rows take no space.
                if (m_schedule_mode == 2) {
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

        m_alarm_time_area0_start = (TextView)findViewById(R.id.alarm_time_area0_start);
        m_alarm_time_area0_end   = (TextView)findViewById(R.id.alarm_time_area0_end);
        m_alarm_time_area1_start = (TextView)findViewById(R.id.alarm_time_area1_start);
        m_alarm_time_area1_end   = (TextView)findViewById(R.id.alarm_time_area1_end);
        m_alarm_time_area2_start = (TextView)findViewById(R.id.alarm_time_area2_start);
        m_alarm_time_area2_end   = (TextView)findViewById(R.id.alarm_time_area2_end);
        m_alarm_time_area3_start = (TextView)findViewById(R.id.alarm_time_area3_start);
        m_alarm_time_area3_end   = (TextView)findViewById(R.id.alarm_time_area3_end);

        // setFlags replaces the paint's existing flags with exactly underline plus anti-alias,
        // rather than adding to them.
        m_alarm_time_area0_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //下划线
        m_alarm_time_area0_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //下划线
        m_alarm_time_area1_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //下划线
        m_alarm_time_area1_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //下划线
        m_alarm_time_area2_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //下划线
        m_alarm_time_area2_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //下划线
        m_alarm_time_area3_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //下划线
        m_alarm_time_area3_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //下划线

        // All eight labels share this activity's onClick, which dispatches on the view id.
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
     * Copies the shared static values into the widgets. It reads the statics without changing
     * them, apart from the radio listener that checking a button fires, which writes the same mode
     * back.
     */
    public void loadData(){
        // Push counts as on only for the value 1; any other value shows the switch off and hides
        // the schedule.
        m_tb_alarm_push.setChecked((1 == m_is_alarm_push));
        if(m_tb_alarm_push.isChecked()){
            m_sv_iot_alarm.setVisibility(View.VISIBLE);
        }else{
            m_sv_iot_alarm.setVisibility(View.GONE);
        }

        // For a stored mode outside 0 to 2, no radio button is checked here, the listener does not
        // run, and the slot rows keep the visibility set in the layout.
        m_schedule_mode = m_push_ScheduleMode;
        if (m_push_ScheduleMode == 0) {
            m_schedule_all_day.setChecked(true);
        }
        else if (m_push_ScheduleMode == 1) {
            m_schedule_all_night.setChecked(true);
        }
        else if (m_push_ScheduleMode == 2) {
            m_schedule_customize.setChecked(true);
        }

        // A null or empty slot string hides its label rather than showing blank text; a hidden
        // label cannot be tapped, so that value cannot be picked on this screen.
        if(null != m_push_AlarmStartTime0 && !m_push_AlarmStartTime0.isEmpty())
        {
            m_alarm_time_area0_start.setText(m_push_AlarmStartTime0);
        }
        else
        {
            m_alarm_time_area0_start.setVisibility(View.GONE);
        }

        if(null != m_push_AlarmEndTime0 && !m_push_AlarmEndTime0.isEmpty())
        {
            m_alarm_time_area0_end.setText(m_push_AlarmEndTime0);
        }
        else
        {
            m_alarm_time_area0_end.setVisibility(View.GONE);
        }

        if(null != m_push_AlarmStartTime1 && !m_push_AlarmStartTime1.isEmpty())
        {
            m_alarm_time_area1_start.setText(m_push_AlarmStartTime1);
        }
        else
        {
            m_alarm_time_area1_start.setVisibility(View.GONE);
        }

        if(null != m_push_AlarmEndTime1 && !m_push_AlarmEndTime1.isEmpty())
        {
            m_alarm_time_area1_end.setText(m_push_AlarmEndTime1);
        }
        else
        {
            m_alarm_time_area1_end.setVisibility(View.GONE);
        }

        if(null != m_push_AlarmStartTime2 && !m_push_AlarmStartTime2.isEmpty())
        {
            m_alarm_time_area2_start.setText(m_push_AlarmStartTime2);
        }
        else
        {
            m_alarm_time_area2_start.setVisibility(View.GONE);
        }

        if(null != m_push_AlarmEndTime2 && !m_push_AlarmEndTime2.isEmpty())
        {
            m_alarm_time_area2_end.setText(m_push_AlarmEndTime2);
        }
        else
        {
            m_alarm_time_area2_end.setVisibility(View.GONE);
        }

        if(null != m_push_AlarmStartTime3 && !m_push_AlarmStartTime3.isEmpty())
        {
            m_alarm_time_area3_start.setText(m_push_AlarmStartTime3);
        }
        else
        {
            m_alarm_time_area3_start.setVisibility(View.GONE);
        }

        if(null != m_push_AlarmEndTime3 && !m_push_AlarmEndTime3.isEmpty())
        {
            m_alarm_time_area3_end.setText(m_push_AlarmEndTime3);
        }
        else
        {
            m_alarm_time_area3_end.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through and are ignored; only the eight slot labels are registered
        // with this listener.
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

    /**
     * Opens a time picker preset from the current start of slot 0. The stored string is split on
     * ':'; with exactly three parts, e.g. "07:45:30", the picker starts at 7, 45 and 30, while any
     * other shape starts it at 00:00:00.
     */
    private void onArea0StartTime() {
        String[] time = m_push_AlarmStartTime0.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time.length == 3) {
            hour = Global.StringToInt(time[0]);
            minute = Global.StringToInt(time[1]);
            second = Global.StringToInt(time[2]);
        }

        final DatetimeView dtv = new DatetimeView(this,
                R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                // Locale.US keeps the digits ASCII so checkStartEndValid can split and parse the
                // string later; HH gives a 24-hour clock, so 9 PM is stored as "21:00:00".
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss",
                        Locale.US);

                // The new value goes into the static before the check because checkTimeValid reads
                // only the static fields; on failure the old value is put back and the label stays
                // unchanged.
                String oldStartTime = m_push_AlarmStartTime0;
                m_push_AlarmStartTime0 = format.format(dtv.getValue());

                // With type 0, a slot whose end is null or "00:00:00" passes and every other slot
                // needs start before end; e.g. start 10:00:00 against end 09:00:00 gives 36000 <
                // 32400, false, so the toast shows and the value reverts.
                if (!checkTimeValid(0)) // 如果无效，则退回
                {
                    m_push_AlarmStartTime0 = oldStartTime;
                }
                else {
                    m_alarm_time_area0_start.setText(m_push_AlarmStartTime0);

                }
            }

            // Cancelling the picker leaves both the stored value and the label as they were.
            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Same picker, write, check and revert flow for the end of slot 0; the check covers all four
     * slots, not only the one being edited.
     */
    private void onArea0EndTime() {
        String[] time = m_push_AlarmEndTime0.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time.length == 3) {
            hour = Global.StringToInt(time[0]);
            minute = Global.StringToInt(time[1]);
            second = Global.StringToInt(time[2]);
        }

        final DatetimeView dtv = new DatetimeView(this,
                R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss",
                        Locale.US);

                String oldEndTime = m_push_AlarmEndTime0;
                m_push_AlarmEndTime0 = format.format(dtv.getValue());

                if (!checkTimeValid(0)) // 如果无效，则退回
                {
                    m_push_AlarmEndTime0 = oldEndTime;
                }
                else {
                    m_alarm_time_area0_end.setText(m_push_AlarmEndTime0);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Same flow for the start of slot 1; an invalid result anywhere in the four slots reverts this
     * value.
     */
    private void onArea1StartTime() {
        String[] time = m_push_AlarmStartTime1.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time.length == 3) {
            hour = Global.StringToInt(time[0]);
            minute = Global.StringToInt(time[1]);
            second = Global.StringToInt(time[2]);
        }

        final DatetimeView dtv = new DatetimeView(this,
                R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss",
                        Locale.US);

                String oldStartTime = m_push_AlarmStartTime1;
                m_push_AlarmStartTime1 = format.format(dtv.getValue());

                if (!checkTimeValid(0)) // 如果无效，则退回
                {
                    m_push_AlarmStartTime1 = oldStartTime;
                }
                else {
                    m_alarm_time_area1_start.setText(m_push_AlarmStartTime1);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Same flow for the end of slot 1, updating its label only when all four slots still pass.
     */
    private void onArea1EndTime() {
        String[] time = m_push_AlarmEndTime1.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time.length == 3) {
            hour = Global.StringToInt(time[0]);
            minute = Global.StringToInt(time[1]);
            second = Global.StringToInt(time[2]);
        }

        final DatetimeView dtv = new DatetimeView(this,
                R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss",
                        Locale.US);

                String oldEndTime = m_push_AlarmEndTime1;
                m_push_AlarmEndTime1 = format.format(dtv.getValue());

                if (!checkTimeValid(0)) // 如果无效，则退回
                {
                    m_push_AlarmEndTime1 = oldEndTime;
                }
                else {
                    m_alarm_time_area1_end.setText(m_push_AlarmEndTime1);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Same flow for the start of slot 2, with the whole-set check deciding whether the new value
     * is kept.
     */
    private void onArea2StartTime() {
        String[] time = m_push_AlarmStartTime2.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time.length == 3) {
            hour = Global.StringToInt(time[0]);
            minute = Global.StringToInt(time[1]);
            second = Global.StringToInt(time[2]);
        }

        final DatetimeView dtv = new DatetimeView(this,
                R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss",
                        Locale.US);

                String oldStartTime = m_push_AlarmStartTime2;
                m_push_AlarmStartTime2 = format.format(dtv.getValue());

                if (!checkTimeValid(0)) // 如果无效，则退回
                {
                    m_push_AlarmStartTime2 = oldStartTime;
                }
                else {
                    m_alarm_time_area2_start.setText(m_push_AlarmStartTime2);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Same flow for the end of slot 2; the previous string is restored if the check fails.
     */
    private void onArea2EndTime() {
        String[] time = m_push_AlarmEndTime2.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time.length == 3) {
            hour = Global.StringToInt(time[0]);
            minute = Global.StringToInt(time[1]);
            second = Global.StringToInt(time[2]);
        }

        final DatetimeView dtv = new DatetimeView(this,
                R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss",
                        Locale.US);

                String oldEndTime = m_push_AlarmEndTime2;
                m_push_AlarmEndTime2 = format.format(dtv.getValue());

                if (!checkTimeValid(0)) // 如果无效，则退回
                {
                    m_push_AlarmEndTime2 = oldEndTime;
                }
                else {
                    m_alarm_time_area2_end.setText(m_push_AlarmEndTime2);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Same flow for the start of slot 3, writing the label only after a successful check.
     */
    private void onArea3StartTime() {
        String[] time = m_push_AlarmStartTime3.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time.length == 3) {
            hour = Global.StringToInt(time[0]);
            minute = Global.StringToInt(time[1]);
            second = Global.StringToInt(time[2]);
        }

        final DatetimeView dtv = new DatetimeView(this,
                R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss",
                        Locale.US);

                String oldStartTime = m_push_AlarmStartTime3;
                m_push_AlarmStartTime3 = format.format(dtv.getValue());

                if (!checkTimeValid(0)) // 如果无效，则退回
                {
                    m_push_AlarmStartTime3 = oldStartTime;
                }
                else {
                    m_alarm_time_area3_start.setText(m_push_AlarmStartTime3);

                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Same flow for the end of slot 3, last of the eight pickers wired up in onClick.
     */
    private void onArea3EndTime() {
        String[] time = m_push_AlarmEndTime3.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time.length == 3) {
            hour = Global.StringToInt(time[0]);
            minute = Global.StringToInt(time[1]);
            second = Global.StringToInt(time[2]);
        }

        final DatetimeView dtv = new DatetimeView(this,
                R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss",
                        Locale.US);

                String oldEndTime = m_push_AlarmEndTime3;
                m_push_AlarmEndTime3 = format.format(dtv.getValue());

                if (!checkTimeValid(0)) // 如果无效，则退回
                {
                    m_push_AlarmEndTime3 = oldEndTime;
                }
                else {
                    m_alarm_time_area3_end.setText(m_push_AlarmEndTime3);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Runs checkStartEndValid on all four slots under the given type and ANDs the results; &&
     * short-circuits, so slots after the first failure are neither checked nor logged. The toast
     * shows only for type 0, the per-edit check, so the type 2 call from checkTimeValidLast stays
     * silent.
     */
    private boolean checkTimeValid(int type){
        boolean isValid;

        if (checkStartEndValid(type, m_push_AlarmStartTime0, m_push_AlarmEndTime0) &&
                checkStartEndValid(type, m_push_AlarmStartTime1, m_push_AlarmEndTime1) &&
                checkStartEndValid(type, m_push_AlarmStartTime2, m_push_AlarmEndTime2) &&
                checkStartEndValid(type, m_push_AlarmStartTime3, m_push_AlarmEndTime3))
        {
            isValid = true;
        }
        else {
            isValid = false;
        }

        if ((type == 0) && !isValid) {
            toast(R.string.alarm_time_format_invalid_title);
        }

        Log.i("checkStartEndValid", "checkTimeValid isValid:" + isValid);

        return isValid;
    }

    /**
     * Tests whether one slot's start is strictly before its end, with per-type handling of unset
     * values. Type 0 passes when the end is null or "00:00:00"; type 1 fails, and type 2 passes,
     * when either value is null or both are "00:00:00". Every other case must parse both strings
     * as three fields and compare them.
     */
    private boolean checkStartEndValid(int type, String start_time, String end_time)
    {
        if (type == 0) {
            if (end_time == null) {
                return true;
            } else if (end_time.equals("00:00:00")) {
                return true;
            }
        }

        if ((type == 1) && ((start_time == null) || (end_time == null) ||
                (start_time.equals("00:00:00") && end_time.equals("00:00:00")))) {
            return false;
        }

        if ((type == 2) && ((start_time == null) || (end_time == null) ||
                (start_time.equals("00:00:00") && end_time.equals("00:00:00")))) {
            return true;
        }

        // Each time becomes seconds since midnight: "08:30:00" is 8*3600 + 30*60 + 0 = 30600 and
        // "09:00:00" is 32400, so 30600 < 32400 returns true. Equal times return false, so a
        // zero-length slot is rejected.
        String[] time = start_time.split(":");
        if (time.length == 3) {
            int startTime = 0;
            int endTime = 0;
            startTime = Global.StringToInt(time[0]) * 3600 + Global.StringToInt(time[1]) * 60 + Global.StringToInt(time[2]);

            time = end_time.split(":");
            if (time.length == 3) {
                endTime = Global.StringToInt(time[0]) * 3600 + Global.StringToInt(time[1]) * 60 + Global.StringToInt(time[2]);

                Log.i("checkStartEndValid", "type:" + type + " start_time:" + start_time + " end_time:" + end_time + " startTime:" + startTime + " endTime:" + endTime);

                if (startTime < endTime) {
                    return true;
                }

                return false;
            }
        }

        // A start or end that does not split into exactly three fields counts as invalid.
        return false;
    }

    /**
     * Final check when leaving custom mode. It first needs every slot to pass checkStartEndValid
     * under type 2, where a slot with a null value or both times "00:00:00" counts as unset and
     * passes, and then tests each ordered pair of slots for overlap.
     */
    private boolean checkTimeValidLast() {

        if (!checkTimeValid(2)) // 未设置的时段跳过，其余时段的开始时间须早于结束时间
        {
            return false;
        }
        else {
            // 任意两个时段不能重叠
            if ((checkStartEndValid(1, m_push_AlarmStartTime1, m_push_AlarmEndTime0) && checkStartEndValid(1, m_push_AlarmEndTime0, m_push_AlarmEndTime1)) ||
                    (checkStartEndValid(1, m_push_AlarmStartTime2, m_push_AlarmEndTime0) && checkStartEndValid(1, m_push_AlarmEndTime0, m_push_AlarmEndTime2)) ||
                    (checkStartEndValid(1, m_push_AlarmStartTime3, m_push_AlarmEndTime0) && checkStartEndValid(1, m_push_AlarmEndTime0, m_push_AlarmEndTime3)) ||
                    (checkStartEndValid(1, m_push_AlarmStartTime0, m_push_AlarmEndTime1) && checkStartEndValid(1, m_push_AlarmEndTime1, m_push_AlarmEndTime0)) ||
                    (checkStartEndValid(1, m_push_AlarmStartTime2, m_push_AlarmEndTime1) && checkStartEndValid(1, m_push_AlarmEndTime1, m_push_AlarmEndTime2)) ||
                    (checkStartEndValid(1, m_push_AlarmStartTime3, m_push_AlarmEndTime1) && checkStartEndValid(1, m_push_AlarmEndTime1, m_push_AlarmEndTime3)) ||
                    (checkStartEndValid(1, m_push_AlarmStartTime0, m_push_AlarmEndTime2) && checkStartEndValid(1, m_push_AlarmEndTime2, m_push_AlarmEndTime0)) ||
                    (checkStartEndValid(1, m_push_AlarmStartTime1, m_push_AlarmEndTime2) && checkStartEndValid(1, m_push_AlarmEndTime2, m_push_AlarmEndTime1)) ||
                    (checkStartEndValid(1, m_push_AlarmStartTime3, m_push_AlarmEndTime2) && checkStartEndValid(1, m_push_AlarmEndTime2, m_push_AlarmEndTime3)) ||
                    (checkStartEndValid(1, m_push_AlarmStartTime0, m_push_AlarmEndTime3) && checkStartEndValid(1, m_push_AlarmEndTime3, m_push_AlarmEndTime0)) ||
                    (checkStartEndValid(1, m_push_AlarmStartTime1, m_push_AlarmEndTime3) && checkStartEndValid(1, m_push_AlarmEndTime3, m_push_AlarmEndTime1)) ||
                    (checkStartEndValid(1, m_push_AlarmStartTime2, m_push_AlarmEndTime3) && checkStartEndValid(1, m_push_AlarmEndTime3, m_push_AlarmEndTime2)))
            {
                // Reached when, for some ordered pair of slots i and j, the end of i lies strictly
                // inside j: start_j < end_i and end_i < end_j. Slots 08:00:00-10:00:00 and
                // 09:00:00-11:00:00 overlap this way, while touching slots such as 08:00-09:00 and
                // 09:00-10:00 pass because both tests are strict. Type 1 makes any comparison with
                // a null value false, and a slot whose times are both "00:00:00" never meets the
                // strict test.
                return false;
            }
        }

        // Every ordered pair has passed the overlap test.
        return true;
    }
}
