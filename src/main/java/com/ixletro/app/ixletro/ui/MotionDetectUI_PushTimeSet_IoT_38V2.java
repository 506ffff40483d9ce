/*
 * Lets the user view and change a device's alarm push settings: whether offline push is on, a
 * schedule mode, and four start/end time ranges kept as HH:mm:ss strings. initWidget wires the
 * views and calls loadData, which sends request 1522 through XmlImpl.IoTSystemControl and shows a
 * progress dialog. The reply arrives in handleMessage, and onGetIoTSetting parses its XML into the
 * m_push_* fields and calls updateUI. The time pickers write those same fields and keep a new time
 * only if checkTimeValid(0) passes. The save button runs checkTimeValidLast before saveData sends
 * the fields back as XML with request 1523, and onSetIoTSetting closes the screen when the device
 * reports success.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.DatetimeView;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Screen state lives in plain fields shared by the reply handlers, the listeners and the
 * validators. The eight time strings are both what the labels show and what saveData sends, so
 * every change goes through these fields first.
 */
public class MotionDetectUI_PushTimeSet_IoT_38V2 extends TpsBaseActivity implements View.OnClickListener {
    /**
     * Device id taken from the launching intent. handleMessage compares it with the sender of
     * non-LAN replies, and saveData uses it to look the device up again.
     */
    String m_device_id;
    /**
     * Device resolved once in initWidget. Its LAN flag decides how handleMessage reads msg.obj,
     * and loadData sends the read request to it.
     */
    PlayerDevice m_dev;

    /**
     * Progress dialog shared by the read request and the write request; both reply handlers
     * dismiss it first.
     */
    private ProgressDialog mTipDlg;

    /**
     * Holds the schedule controls and is shown only while push is on.
     */
    ScrollView m_sv_iot_alarm;
    ToggleButton m_tb_alarm_push;
    RadioButton m_schedule_all_day;
    RadioButton m_schedule_all_night;
    RadioButton m_schedule_customize;

    /**
     * 1 when offline push is on and 0 when it is off. updateUI treats any value other than 1 as
     * off.
     */
    int m_is_alarm_push;
    /**
     * Schedule mode as sent to the device: 0 all day, 1 all night, 2 custom, following the radio
     * button mapping in initWidget.
     */
    int m_push_ScheduleMode;
    /**
     * Four start/end pairs, ranges 0 to 3, held as HH:mm:ss strings. The save checks treat a pair
     * of 00:00:00 and 00:00:00 as an unset range.
     */
    String m_push_AlarmStartTime0;
    String m_push_AlarmEndTime0;
    String m_push_AlarmStartTime1;
    String m_push_AlarmEndTime1;
    String m_push_AlarmStartTime2;
    String m_push_AlarmEndTime2;
    String m_push_AlarmStartTime3;
    String m_push_AlarmEndTime3;
    /**
     * Labels that show the eight times and open a picker when tapped.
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
     * Mirrors the checked radio button and is copied into m_push_ScheduleMode on each change.
     */
    int m_schedule_mode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initWidget, because every findViewById there reads from
        // it.
        setContentView(R.layout.iot_alarm_push_time_set);
        TextView textView = (TextView) findViewById(R.id.tvTitle);
        textView.setText(mResources.getString(R.string.alarm_push_time_set_title));
        initWidget();
    }

    /**
     * Registers this screen's handler on every resume. loadData has already registered it before
     * the first request, because onCreate runs before onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LibImpl.getInstance().setMediaParamHandler(m_handler);
    }

    /**
     * Routes device replies: 1522 is the read response and 1523 the write response. Every other
     * code is ignored, as is any message that arrives while another activity is on top.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void handleMessage(Message msg) {
        String clsName = MotionDetectUI_PushTimeSet_IoT_38V2.class.getName();
        if (!this.isTopActivity(clsName)) {
            return;
        }
        if (msg.what != 1522 && msg.what != 1523) {
            return;
        }
        String xml = "";
        // For 1523 the device's result code travels in arg1, and onSetIoTSetting treats 0 as
        // success.
        int result = msg.arg1;
        // LAN devices deliver the XML string directly in msg.obj. Other devices wrap it in a
        // MsgObject that carries the sender id, so only those replies can be filtered by device.
        if (this.m_dev.m_is_lan_device) {
            xml = (String) msg.obj;
        } else {
            String devID = ((LibImpl.MsgObject) msg.obj).devID;
            xml = (String) ((LibImpl.MsgObject) msg.obj).recvObj;
            // Drops replies from any other device, and replies with no id, so a reply meant for
            // another device never fills these fields.
            if (null == devID || !devID.equals(m_device_id)) {
                Log.i("handleMessage", "msgid:" + msg.what + "devID:" + devID + " is not m_device_id:" + m_device_id + " not process!");
                return;
            }
        }

        switch (msg.what) {
            case 1522:
                this.onGetIoTSetting(xml);
                break;
            case 1523:
                this.onSetIoTSetting(result);
                break;
        }
    }

    /**
     * Fills the fields from the read reply and refreshes the views. For example, an AlarmPushTime
     * element with ScheduleMode 2 and AlarmStartTime 08:00:00 sets m_push_ScheduleMode to 2 and
     * passes 08:00:00 through Global.GetTimeString into m_push_AlarmStartTime0.
     */
    private void onGetIoTSetting(String xml) {
        // Dismissed before anything else, so the wait indicator closes on every path, including
        // the failure exit just below.
        mTipDlg.dismiss();
        // A null body means the read failed. With no settings there is nothing to edit, so the
        // screen closes.
        if (xml == null) {
            this.toast(R.string.dlg_get_config_info_failed_tip);
            this.finish();
            return;
        }

        Log.i("saveData", "get config 1522, xml=" + xml);

        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            ByteArrayInputStream output = new ByteArrayInputStream(xml.getBytes());
            xmlPullParser.setInput(output, "UTF-8");
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Only two elements are read, and their attribute names match those that
                        // saveData writes. An absent attribute reaches the Global conversion
                        // helpers as null.
                        if (xmlPullParser.getName().equals("HumanAlarm")) {
                            String strTmp = xmlPullParser.getAttributeValue(null, "OfflinePush");
                            this.m_is_alarm_push = Global.StringToInt(strTmp);
                        } else if (xmlPullParser.getName().equals("AlarmPushTime")) {
                            String strTmp = xmlPullParser.getAttributeValue(null, "ScheduleMode");
                            this.m_push_ScheduleMode = Global.StringToInt(strTmp);

                            // The first range uses unsuffixed attribute names, and ranges 1 to 3
                            // append the digit.
                            strTmp = xmlPullParser.getAttributeValue(null, "AlarmStartTime");
                            this.m_push_AlarmStartTime0 = Global.GetTimeString(strTmp);
                            strTmp = xmlPullParser.getAttributeValue(null, "AlarmEndTime");
                            this.m_push_AlarmEndTime0 = Global.GetTimeString(strTmp);
                            strTmp = xmlPullParser.getAttributeValue(null, "AlarmStartTime1");
                            this.m_push_AlarmStartTime1 = Global.GetTimeString(strTmp);
                            strTmp = xmlPullParser.getAttributeValue(null, "AlarmEndTime1");
                            this.m_push_AlarmEndTime1 = Global.GetTimeString(strTmp);
                            strTmp = xmlPullParser.getAttributeValue(null, "AlarmStartTime2");
                            this.m_push_AlarmStartTime2 = Global.GetTimeString(strTmp);
                            strTmp = xmlPullParser.getAttributeValue(null, "AlarmEndTime2");
                            this.m_push_AlarmEndTime2 = Global.GetTimeString(strTmp);
                            strTmp = xmlPullParser.getAttributeValue(null, "AlarmStartTime3");
                            this.m_push_AlarmStartTime3 = Global.GetTimeString(strTmp);
                            strTmp = xmlPullParser.getAttributeValue(null, "AlarmEndTime3");
                            this.m_push_AlarmEndTime3 = Global.GetTimeString(strTmp);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Must run before updateUI, so the labels and the later checks see the values returned by
        // the XmlImpl helper rather than the raw attributes.
        transferToStandardZeroTimeFormat();

        this.updateUI();

    }

    /**
     * On result 0 the screen closes. On any other result it stays open with the edits kept, so the
     * user can press save again.
     */
    private void onSetIoTSetting(int result) {
        mTipDlg.dismiss();
        if (result != 0) {
            this.toast(R.string.dlg_set_config_info_failed_tip);
        } else {
            this.finish();
        }
    }

    /**
     * Closes without asking. Edits made on this screen are sent to the device only through
     * saveData.
     */
    private void exitHint() {
        this.finish();
    }

    /**
     * Sends all current fields to the device as one HumanAlarmConfig document, using the same
     * elements and attributes that onGetIoTSetting reads. The device's answer comes back later
     * through handleMessage to onSetIoTSetting.
     */
    private void saveData() {

        // All ranges are checked together first. On failure nothing is sent and the screen stays
        // open.
        if(!checkTimeValidLast()){
            this.toast(R.string.alarm_time_format_invalid_title);
            return;
        }

        // For example, push on, mode 2 and range 0 from 08:00:00 to 10:00:00 produce HumanAlarm
        // OfflinePush="1" and AlarmPushTime ScheduleMode="2" AlarmStartTime="08:00:00"
        // AlarmEndTime="10:00:00". Every range is written, even in modes 0 and 1.
        String xml = "<HumanAlarmConfig>"
                + "<HumanAlarm OfflinePush=\"" + this.m_is_alarm_push + "\"/>"
                + "<AlarmPushTime ScheduleMode=\"" + this.m_push_ScheduleMode +
                    "\" AlarmStartTime=\"" + this.m_push_AlarmStartTime0 +
                    "\" AlarmEndTime=\"" + this.m_push_AlarmEndTime0 +
                    "\" AlarmStartTime1=\"" + this.m_push_AlarmStartTime1 +
                    "\" AlarmEndTime1=\"" + this.m_push_AlarmEndTime1 +
                    "\" AlarmStartTime2=\"" + this.m_push_AlarmStartTime2 +
                    "\" AlarmEndTime2=\"" + this.m_push_AlarmEndTime2 +
                    "\" AlarmStartTime3=\"" + this.m_push_AlarmStartTime3 +
                    "\" AlarmEndTime3=\"" + this.m_push_AlarmEndTime3 + "\"/>"
                + "</HumanAlarmConfig>";

        Log.i("saveData", "save config 1523, xml=" + xml);

        // The device is looked up again by id rather than reusing m_dev. If the lookup returns
        // null, nothing is sent and no message is shown.
        PlayerDevice player = Global.getDeviceById(m_device_id);

        if (player != null) {
            // A non-zero return means the request was not issued, so there is no reply to wait for
            // and no dialog is shown.
            if (XmlImpl.IoTSystemControl(false, player, 1523, xml) != 0) {
                this.toast(R.string.dlg_set_config_info_failed_tip);
                return;
            }
            // Drops the callback set in loadData, whose timeout closes the screen, before the
            // dialog is shown for the write.
            mTipDlg.setCallback(null);
            showTipDlg(R.string.dlg_set_config_info_tip, 10000, R.string.dlg_set_config_info_timeout_tip);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key and the title bar back button both end in exitHint.
        exitHint();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is torn down, so later replies are no longer routed to
        // it.
        LibImpl.getInstance().removeHandler(this.m_handler);
        super.onDestroy();
    }

    /**
     * Wires every view, resolves the device and then starts the read. The order matters because
     * loadData and the reply handlers use mTipDlg and the views set up here.
     */
    protected void initWidget() {
        MyRelativeLayout rlBack = (MyRelativeLayout) findViewById(R.id.btnLeft_rl);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitHint();
            }
        });

        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        mTipDlg.setCancelable(true);

        Intent intent = getIntent();
        m_device_id = intent.getStringExtra(Constant.EXTRA_DEVICE_ID);

        m_dev = Global.getDeviceById(m_device_id);
        // Without a known device the screen can neither read nor write settings, so it closes and
        // returns before loadData is reached.
        if (m_dev == null) {
            finish();
            return;
        }

        // Save button in the title bar. Every press reruns the full validation in saveData.
        Button rwBtn = (Button) findViewById(R.id.btnRight);
        rwBtn.setVisibility(View.VISIBLE);
        rwBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });

        m_sv_iot_alarm = (ScrollView) findViewById(R.id.svDevices);

        m_tb_alarm_push = (ToggleButton) findViewById(R.id.tb_offline_push);
        // The click listener runs after the toggle has flipped, so isChecked already gives the new
        // state. Only the local field and the visibility change; nothing reaches the device until
        // save.
        m_tb_alarm_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_tb_alarm_push.isChecked()) {
                    m_sv_iot_alarm.setVisibility(View.VISIBLE);
                    m_is_alarm_push = 1;
                } else {
                    m_sv_iot_alarm.setVisibility(View.INVISIBLE);
                    m_is_alarm_push = 0;
                }
            }
        });

        m_schedule_all_day = (RadioButton) findViewById(R.id.btn_schedule_all_day);
        m_schedule_all_night = (RadioButton) findViewById(R.id.btn_schedule_all_night);
        m_schedule_customize = (RadioButton) findViewById(R.id.btn_schedule_customize);
        RadioGroup group = (RadioGroup)findViewById(R.id.btn_group_method_schedule);
        // Fires both on a user tap and when updateUI checks a button in code, so it also restores
        // row visibility after a read. An id outside the three keeps the previous mode.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (R.id.btn_schedule_all_day == id) {
                    m_schedule_mode = 0;
                } else if (R.id.btn_schedule_all_night == id) {
                    m_schedule_mode = 1;
                } else if (R.id.btn_schedule_customize == id) {
                    m_schedule_mode = 2;
                }

                m_push_ScheduleMode = m_schedule_mode;

                // Only custom mode shows the hint and the four time rows. The other modes hide
                // them with GONE, but their times stay in the fields and are still sent.
                if(m_schedule_mode == 2){
                    findViewById(R.id.alarm_time_format_hint).setVisibility(View.VISIBLE);
                    findViewById(R.id.tr_alarm_time_area0).setVisibility(View.VISIBLE);
                    findViewById(R.id.tr_alarm_time_area1).setVisibility(View.VISIBLE);
                    findViewById(R.id.tr_alarm_time_area2).setVisibility(View.VISIBLE);
                    findViewById(R.id.tr_alarm_time_area3).setVisibility(View.VISIBLE);
                }else{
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
        // setFlags replaces the whole flag set, so underline and anti-alias are the only paint
        // flags left on these labels.
        m_alarm_time_area0_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area0_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area1_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area1_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area2_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area2_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area3_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        m_alarm_time_area3_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // All eight labels share this activity's onClick, which dispatches by view id.
        m_alarm_time_area0_start.setOnClickListener(this);
        m_alarm_time_area0_end.setOnClickListener(this);
        m_alarm_time_area1_start.setOnClickListener(this);
        m_alarm_time_area1_end.setOnClickListener(this);
        m_alarm_time_area2_start.setOnClickListener(this);
        m_alarm_time_area2_end.setOnClickListener(this);
        m_alarm_time_area3_start.setOnClickListener(this);
        m_alarm_time_area3_end.setOnClickListener(this);

        // Starts the read only after every view exists, because the reply calls updateUI.
        this.loadData();
    }

    /**
     * Sets the title and the timeout text from string ids and shows the dialog with the given
     * timeout. Both requests pass 10000.
     */
    public void showTipDlg(int title_sring_id, int timeout, int timeout_string_id) {
        mTipDlg.setTitle(T(title_sring_id));
        mTipDlg.setTimeoutToast(T(timeout_string_id));
        mTipDlg.show(timeout);
    }

    /**
     * Requests the current settings with command 1522 and an empty body. The handler is registered
     * first, so a reply always has a receiver.
     */
    public void loadData() {
        LibImpl.getInstance().setMediaParamHandler(m_handler);
        // A non-zero return means the request was not issued, so the screen closes at once instead
        // of waiting.
        if (XmlImpl.IoTSystemControl(false, this.m_dev, 1522, "") != 0) {
            this.toast(R.string.dlg_get_config_info_failed_tip);
            this.finish();
            return;
        }

        // With no settings there is nothing to show, so a timeout closes the screen.
        mTipDlg.setCallback(new ProgressDialog.ICallback() {
            @Override
            public boolean onCancel() {
                return false;
            }

            @Override
            public void onTimeout() {
                MotionDetectUI_PushTimeSet_IoT_38V2.this.finish();
            }
        });

        this.showTipDlg(R.string.dlg_get_config_info_tip, 10000, R.string.dlg_get_config_info_timeout_tip);
    }

    /**
     * Copies the fields into the views. Setting a ToggleButton in code does not fire its click
     * listener, so the scroll view visibility is set here by hand.
     */
    private void updateUI(){
        this.m_tb_alarm_push.setChecked(1 == this.m_is_alarm_push);
        if (this.m_tb_alarm_push.isChecked()) {
            this.m_sv_iot_alarm.setVisibility(View.VISIBLE);
        } else {
            this.m_sv_iot_alarm.setVisibility(View.GONE);
        }

        // Checking a radio button fires the group listener from initWidget, which shows or hides
        // the time rows. A mode outside 0 to 2 checks no button.
        this.m_schedule_mode  = this.m_push_ScheduleMode;
        if(this.m_schedule_mode == 0){
            this.m_schedule_all_day.setChecked(true);
        }else if(this.m_schedule_mode == 1){
            this.m_schedule_all_night.setChecked(true);
        }else if(this.m_schedule_mode == 2){
            this.m_schedule_customize.setChecked(true);
        }

        // A null or empty time hides its label. No code here makes a label visible again, so a
        // hidden label stays hidden while the screen is open.
        if(this.m_push_AlarmStartTime0 != null && !this.m_push_AlarmStartTime0.isEmpty()){
            m_alarm_time_area0_start.setText(this.m_push_AlarmStartTime0);
        }else{
            m_alarm_time_area0_start.setVisibility(View.GONE);
        }

        if(this.m_push_AlarmEndTime0 != null && !this.m_push_AlarmEndTime0.isEmpty()){
            m_alarm_time_area0_end.setText(this.m_push_AlarmEndTime0);
        }else{
            m_alarm_time_area0_end.setVisibility(View.GONE);
        }

        if(this.m_push_AlarmStartTime1 != null && !this.m_push_AlarmStartTime1.isEmpty()){
            m_alarm_time_area1_start.setText(this.m_push_AlarmStartTime1);
        }else{
            m_alarm_time_area1_start.setVisibility(View.GONE);
        }

        if(this.m_push_AlarmEndTime1 != null && !this.m_push_AlarmEndTime1.isEmpty()){
            m_alarm_time_area1_end.setText(this.m_push_AlarmEndTime1);
        }else{
            m_alarm_time_area1_end.setVisibility(View.GONE);
        }

        if(this.m_push_AlarmStartTime2 != null && !this.m_push_AlarmStartTime2.isEmpty()){
            m_alarm_time_area2_start.setText(this.m_push_AlarmStartTime2);
        }else{
            m_alarm_time_area2_start.setVisibility(View.GONE);
        }

        if(this.m_push_AlarmEndTime2 != null && !this.m_push_AlarmEndTime2.isEmpty()){
            m_alarm_time_area2_end.setText(this.m_push_AlarmEndTime2);
        }else{
            m_alarm_time_area2_end.setVisibility(View.GONE);
        }

        if(this.m_push_AlarmStartTime3 != null && !this.m_push_AlarmStartTime3.isEmpty()){
            m_alarm_time_area3_start.setText(this.m_push_AlarmStartTime3);
        }else{
            m_alarm_time_area3_start.setVisibility(View.GONE);
        }

        if(this.m_push_AlarmEndTime3 != null && !this.m_push_AlarmEndTime3.isEmpty()){
            m_alarm_time_area3_end.setText(this.m_push_AlarmEndTime3);
        }else{
            m_alarm_time_area3_end.setVisibility(View.GONE);
        }
    }

    /**
     * Maps each time label to its picker. Any other view reaching this method has no effect.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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
     * Opens a time picker preset to the current start of range 0. The value is split on colons,
     * and anything other than three parts starts the picker at 0, 0, 0. For example, 08:30:15
     * splits into 8, 30 and 15.
     */
    private void onArea0StartTime(){
        String[] hhmmss = this.m_push_AlarmStartTime0.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if(hhmmss.length == 3){
            hour = Global.StringToInt(hhmmss[0]);
            minute = Global.StringToInt(hhmmss[1]);
            second = Global.StringToInt(hhmmss[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);

        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                // Locale.US keeps the digits ASCII, and HH gives a 24-hour value such as 13:05:00,
                // which matches the format the checks split on.
                SimpleDateFormat restrict_timedf = new SimpleDateFormat("HH:mm:ss", Locale.US);
                // The new value is stored before the check because checkTimeValid reads the
                // fields. On failure the old value is put back and the label is left unchanged.
                // For example, with range 0 ending at 10:00:00, a picked start of 11:00:00 gives
                // 39600 < 36000, which is false, so a toast shows and the old start stays.
                String oldValue = MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmStartTime0;
                MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmStartTime0 = restrict_timedf .format(dtv.getValue());
                // Type 0 checks all four ranges, not only this one, so a bad range elsewhere also
                // rejects this pick.
                if(checkTimeValid(0)){
                    MotionDetectUI_PushTimeSet_IoT_38V2.this.m_alarm_time_area0_start.setText(MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmStartTime0);
                }else{
                    MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmStartTime0 = oldValue ;
                }
            }

            // Cancelling leaves both the field and the label as they were.
            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Same flow as the start picker, but for the end of range 0.
     */
    private void onArea0EndTime(){
        String[] hhmmss = this.m_push_AlarmEndTime0.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if(hhmmss.length == 3){
            hour = Global.StringToInt(hhmmss[0]);
            minute = Global.StringToInt(hhmmss[1]);
            second = Global.StringToInt(hhmmss[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat restrict_timedf = new SimpleDateFormat("HH:mm:ss", Locale.US);
                // For example, with start 08:00:00, a picked end of 07:00:00 gives 28800 < 25200,
                // which is false, so the old end is restored. A picked end of 00:00:00 passes the
                // range 0 test, because type 0 treats that end as unset.
                String oldValue = MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmEndTime0;
                MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmEndTime0 = restrict_timedf .format(dtv.getValue());
                if(checkTimeValid(0)){
                    MotionDetectUI_PushTimeSet_IoT_38V2.this.m_alarm_time_area0_end.setText(MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmEndTime0);
                }else{
                    MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmEndTime0 = oldValue ;
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Same picker flow for the start of range 1. The check still covers all four ranges.
     */
    private void onArea1StartTime(){
        String[] hhmmss = this.m_push_AlarmStartTime1.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if(hhmmss.length == 3){
            hour = Global.StringToInt(hhmmss[0]);
            minute = Global.StringToInt(hhmmss[1]);
            second = Global.StringToInt(hhmmss[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat restrict_timedf = new SimpleDateFormat("HH:mm:ss", Locale.US);
                String oldValue = MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmStartTime1;
                MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmStartTime1 = restrict_timedf .format(dtv.getValue());
                if(checkTimeValid(0)){
                    MotionDetectUI_PushTimeSet_IoT_38V2.this.m_alarm_time_area1_start.setText(MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmStartTime1);
                }else{
                    MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmStartTime1 = oldValue ;
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Same picker flow for the end of range 1.
     */
    private void onArea1EndTime(){
        String[] hhmmss = this.m_push_AlarmEndTime1.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if(hhmmss.length == 3){
            hour = Global.StringToInt(hhmmss[0]);
            minute = Global.StringToInt(hhmmss[1]);
            second = Global.StringToInt(hhmmss[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat restrict_timedf = new SimpleDateFormat("HH:mm:ss", Locale.US);
                String oldValue = MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmEndTime1;
                MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmEndTime1 = restrict_timedf .format(dtv.getValue());
                if(checkTimeValid(0)){
                    MotionDetectUI_PushTimeSet_IoT_38V2.this.m_alarm_time_area1_end.setText(MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmEndTime1);
                }else{
                    MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmEndTime1 = oldValue ;
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Same picker flow for the start of range 2.
     */
    private void onArea2StartTime(){
        String[] hhmmss = this.m_push_AlarmStartTime2.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if(hhmmss.length == 3){
            hour = Global.StringToInt(hhmmss[0]);
            minute = Global.StringToInt(hhmmss[1]);
            second = Global.StringToInt(hhmmss[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat restrict_timedf = new SimpleDateFormat("HH:mm:ss", Locale.US);
                String oldValue = MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmStartTime2;
                MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmStartTime2 = restrict_timedf .format(dtv.getValue());
                if(checkTimeValid(0)){
                    MotionDetectUI_PushTimeSet_IoT_38V2.this.m_alarm_time_area2_start.setText(MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmStartTime2);
                }else{
                    MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmStartTime2 = oldValue ;
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Same picker flow for the end of range 2.
     */
    private void onArea2EndTime(){
        String[] hhmmss = this.m_push_AlarmEndTime2.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if(hhmmss.length == 3){
            hour = Global.StringToInt(hhmmss[0]);
            minute = Global.StringToInt(hhmmss[1]);
            second = Global.StringToInt(hhmmss[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat restrict_timedf = new SimpleDateFormat("HH:mm:ss", Locale.US);
                String oldValue = MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmEndTime2;
                MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmEndTime2 = restrict_timedf .format(dtv.getValue());
                if(checkTimeValid(0)){
                    MotionDetectUI_PushTimeSet_IoT_38V2.this.m_alarm_time_area2_end.setText(MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmEndTime2);
                }else{
                    MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmEndTime2 = oldValue ;
                }

            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Same picker flow for the start of range 3.
     */
    private void onArea3StartTime(){
        String[] hhmmss = this.m_push_AlarmStartTime3.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if(hhmmss.length == 3){
            hour = Global.StringToInt(hhmmss[0]);
            minute = Global.StringToInt(hhmmss[1]);
            second = Global.StringToInt(hhmmss[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat restrict_timedf = new SimpleDateFormat("HH:mm:ss", Locale.US);
                String oldValue = MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmStartTime3;
                MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmStartTime3 = restrict_timedf .format(dtv.getValue());
                if(checkTimeValid(0)){
                    MotionDetectUI_PushTimeSet_IoT_38V2.this.m_alarm_time_area3_start.setText(MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmStartTime3);
                }else{
                    MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmStartTime3 = oldValue ;
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Same picker flow for the end of range 3, the last of the eight labels.
     */
    private void onArea3EndTime(){
        String[] hhmmss = this.m_push_AlarmEndTime3.split(":");
        int hour = 0;
        int minute = 0;
        int second = 0;
        if(hhmmss.length == 3){
            hour = Global.StringToInt(hhmmss[0]);
            minute = Global.StringToInt(hhmmss[1]);
            second = Global.StringToInt(hhmmss[2]);
        }

        final DatetimeView dtv = new DatetimeView(this, R.style.datetime_dialog);
        dtv.show();
        dtv.setShowTime();
        dtv.setTime(hour, minute, second);
        dtv.setOnFinishListener(new DatetimeView.OnFinishListener() {
            @Override
            public void onOk() {
                SimpleDateFormat restrict_timedf = new SimpleDateFormat("HH:mm:ss", Locale.US);
                String oldValue = MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmEndTime3;
                MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmEndTime3 = restrict_timedf .format(dtv.getValue());
                if(checkTimeValid(0)){
                    MotionDetectUI_PushTimeSet_IoT_38V2.this.m_alarm_time_area3_end.setText(MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmEndTime3);
                }else{
                    MotionDetectUI_PushTimeSet_IoT_38V2.this.m_push_AlarmEndTime3 = oldValue ;
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }


    /**
     * Runs checkStartEndValid on each of the four ranges with the given type and ANDs the results,
     * stopping at the first range that fails. The pickers pass type 0 and checkTimeValidLast
     * passes type 2.
     */
    private boolean checkTimeValid(int type){
        boolean checkResult = true
                && checkStartEndValid(type, this.m_push_AlarmStartTime0, this.m_push_AlarmEndTime0)
                && checkStartEndValid(type, this.m_push_AlarmStartTime1, this.m_push_AlarmEndTime1)
                && checkStartEndValid(type, this.m_push_AlarmStartTime2, this.m_push_AlarmEndTime2)
                && checkStartEndValid(type, this.m_push_AlarmStartTime3, this.m_push_AlarmEndTime3);

        // type 0 is the check after a time was picked; only that one shows a toast
        if(type == 0 && !checkResult){
            this.toast(R.string.alarm_time_format_invalid_title);
        }

        Log.i("checkStartEndValid", "checkTimeValid isValid:" + checkResult);
        return checkResult;
    }

    /**
     * After the type-specific early answers for unset values, returns whether start is strictly
     * before end, with both converted to seconds of the day. For example, 08:00:00 is 28800 and
     * 10:00:00 is 36000, so that pair passes; equal times fail because the comparison is strict.
     */
    private boolean checkStartEndValid(int type, String start_time, String end_time){

        // type 0: check after picking a time, an unset end time passes
        if(type == 0){
            if(end_time == null){
                return true;
            }

            // Without this branch an end of 00:00:00 would always fail, because 0 seconds can
            // never be greater than a start.
            if(end_time.equals("00:00:00")){
                return true;
            }
        }

        // type 1: overlap check on save, an unset range fails
        if(type == 1){
            // A false from this early exit turns the first test of a pair in checkTimeValidLast
            // into a pass, so a null or fully zero value never blocks a save there.
            if(start_time == null || end_time == null || start_time.equals("00:00:00") && end_time.equals("00:00:00") ){
                return false;
            }
        }

        // type 2: range check on save, an unset range passes
        if(type == 2){
            // A half-set range is not treated as unset and goes on to the comparison. For example,
            // start 00:00:00 with end 09:00:00 passes as 0 < 32400.
            if(start_time == null || end_time == null
                    || start_time.equals("00:00:00") && end_time.equals("00:00:00")){
                return true;
            }
        }
        // Any value that does not split into exactly three colon parts falls through to false.
        String[] start_timeList = start_time.split(":");
        if(start_timeList.length == 3){
            // Seconds since midnight: hours*3600 + minutes*60 + seconds. For example, 23:59:59
            // gives 86399.
            int startTime = Global.StringToInt(start_timeList[0]) * 3600 + Global.StringToInt(start_timeList[1]) * 60 + Global.StringToInt(start_timeList[2]);

            String[] end_timeList = end_time.split(":");
            if(end_timeList.length == 3){
                int endTime = Global.StringToInt(end_timeList[0]) * 3600 + Global.StringToInt(end_timeList[1]) * 60 + Global.StringToInt(end_timeList[2]);

                Log.i("checkStartEndValid", "type:"+ type + " start_time:" + start_time + " end_time:" + end_time +
                        " startTime:" + startTime + " endTime:" + endTime);

                return startTime < endTime;

            }
        }

        return false;
    }

    /**
     * Save-time check. Every range must be unset or ordered (type 2), and then each ordered pair
     * of different ranges is tested so that no end time sits inside another range. For example,
     * range 0 from 08:00:00 to 10:00:00 and range 1 from 09:00:00 to 12:00:00 give 32400 < 36000,
     * which holds, and 43200 < 36000, which does not, so the save is refused.
     */
    private boolean checkTimeValidLast(){
        boolean ret = true;

        ret = ret && checkTimeValid(2);

        // no end time may fall inside another range or on its end: start_j < end_i <= end_j fails
        ret = ret && (!checkStartEndValid(1,this.m_push_AlarmStartTime1, this.m_push_AlarmEndTime0) || checkStartEndValid(1, this.m_push_AlarmEndTime1, this.m_push_AlarmEndTime0));
        ret = ret && (!checkStartEndValid(1,this.m_push_AlarmStartTime2, this.m_push_AlarmEndTime0) || checkStartEndValid(1, this.m_push_AlarmEndTime2, this.m_push_AlarmEndTime0));
        ret = ret && (!checkStartEndValid(1,this.m_push_AlarmStartTime3, this.m_push_AlarmEndTime0) || checkStartEndValid(1, this.m_push_AlarmEndTime3, this.m_push_AlarmEndTime0));

        // From here the end of range 1 is tested against the other ranges. Touching ranges are
        // allowed: with range 0 from 08:00:00 to 10:00:00 and range 1 from 10:00:00 to 12:00:00,
        // the earlier row passes because 36000 < 36000 is false, and this row passes because 36000
        // < 43200.
        ret = ret && (!checkStartEndValid(1,this.m_push_AlarmStartTime0, this.m_push_AlarmEndTime1) || checkStartEndValid(1, this.m_push_AlarmEndTime0, this.m_push_AlarmEndTime1));
        ret = ret && (!checkStartEndValid(1,this.m_push_AlarmStartTime2, this.m_push_AlarmEndTime1) || checkStartEndValid(1, this.m_push_AlarmEndTime2, this.m_push_AlarmEndTime1));
        ret = ret && (!checkStartEndValid(1,this.m_push_AlarmStartTime3, this.m_push_AlarmEndTime1) || checkStartEndValid(1, this.m_push_AlarmEndTime3, this.m_push_AlarmEndTime1));

        // Tests the end of range 2 against ranges 0, 1 and 3.
        ret = ret && (!checkStartEndValid(1,this.m_push_AlarmStartTime0, this.m_push_AlarmEndTime2) || checkStartEndValid(1, this.m_push_AlarmEndTime0, this.m_push_AlarmEndTime2));
        ret = ret && (!checkStartEndValid(1,this.m_push_AlarmStartTime1, this.m_push_AlarmEndTime2) || checkStartEndValid(1, this.m_push_AlarmEndTime1, this.m_push_AlarmEndTime2));
        ret = ret && (!checkStartEndValid(1,this.m_push_AlarmStartTime3, this.m_push_AlarmEndTime2) || checkStartEndValid(1, this.m_push_AlarmEndTime3, this.m_push_AlarmEndTime2));

        // Tests the end of range 3 against ranges 0 to 2, which completes all twelve ordered
        // pairs.
        ret = ret && (!checkStartEndValid(1,this.m_push_AlarmStartTime0, this.m_push_AlarmEndTime3) || checkStartEndValid(1, this.m_push_AlarmEndTime0, this.m_push_AlarmEndTime3));
        ret = ret && (!checkStartEndValid(1,this.m_push_AlarmStartTime1, this.m_push_AlarmEndTime3) || checkStartEndValid(1, this.m_push_AlarmEndTime1, this.m_push_AlarmEndTime3));
        ret = ret && (!checkStartEndValid(1,this.m_push_AlarmStartTime2, this.m_push_AlarmEndTime3) || checkStartEndValid(1, this.m_push_AlarmEndTime2, this.m_push_AlarmEndTime3));

        return ret;
    }

    /**
     * Passes each of the eight time fields through the XmlImpl helper and stores the result back.
     * It runs only after a read reply has been parsed.
     */
    private void transferToStandardZeroTimeFormat(){
        this.m_push_AlarmStartTime0 = XmlImpl.transferToStandardZeroTimeFormat(this.m_push_AlarmStartTime0);
        this.m_push_AlarmEndTime0 = XmlImpl.transferToStandardZeroTimeFormat(this.m_push_AlarmEndTime0);
        this.m_push_AlarmStartTime1 = XmlImpl.transferToStandardZeroTimeFormat(this.m_push_AlarmStartTime1);
        this.m_push_AlarmEndTime1 = XmlImpl.transferToStandardZeroTimeFormat(this.m_push_AlarmEndTime1);
        this.m_push_AlarmStartTime2 = XmlImpl.transferToStandardZeroTimeFormat(this.m_push_AlarmStartTime2);
        this.m_push_AlarmEndTime2 = XmlImpl.transferToStandardZeroTimeFormat(this.m_push_AlarmEndTime2);
        this.m_push_AlarmStartTime3 = XmlImpl.transferToStandardZeroTimeFormat(this.m_push_AlarmStartTime3);
        this.m_push_AlarmEndTime3 = XmlImpl.transferToStandardZeroTimeFormat(this.m_push_AlarmEndTime3);
    }
}
