/*
 * Shows and edits a device's drive-away alarm settings: the light and sound switches and an alarm
 * duration in seconds. loadData sends read command 1529 and waits behind a progress dialog. The
 * reply comes back through handleMessage, which parses its XML into the three fields and pushes
 * them into the widgets with showTheUI. The save button builds an XML string from the widgets and
 * sends it as command 1528, and the reply closes the screen on success. Both requests depend on
 * m_handler being registered with the LibImpl singleton, which is done at init and again on every
 * resume.
 */
package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SettingUI_Drive extends TpsBaseActivity implements View.OnClickListener  {

    /**
     * Points to the most recently created instance; it is assigned in onCreate and never cleared
     * here.
     */
    public static SettingUI_Drive m_this;

    String m_device_id;             //设备序列号

    //定义控件
    ToggleButton m_tb_light_alarm;          //灯光开关
    ToggleButton m_tb_voice_alarm;          //声音开关
    SeekBar m_sb_alarm_duration;            //报警时长：seekbar
    /**
     * Holds the duration in seconds. The seek bar listener sets it from progress + 1, and the
     * device reply overwrites it before it is shown.
     */
    int m_alarm_duration;                   //报警时长：数值
    TextView m_tv_alarm_duration;           //报警时长：提示文字

    /**
     * The device's light and sound flags. Only the value 1 turns the matching switch on in
     * showTheUI; any other value shows it off.
     */
    int m_light_Enable;
    int m_voice_Enable;

    private ProgressDialog mTipDlg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_this = this;

        setContentView(R.layout.setting_ui_drive);

        TextView titleView = findViewById(R.id.tvTitle);
        titleView.setText(mResources.getString(R.string.drive_configure));

        initWidget();
    }

    protected void initWidget()
    {
        //返回按钮
        MyRelativeLayout btnBack_rl = findViewById(R.id.btnLeft_rl);
        btnBack_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // One dialog is reused for both the load and the save waits. Each request sets its own
        // title, timeout text and callback just before showing it.
        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        mTipDlg.setCancelable(true);

        //对应界面上各个控件
        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);         //获得当前设备的序列号
        m_tb_light_alarm = findViewById(R.id.tb_light_alarm);                       //获得灯光开关control
        m_tb_voice_alarm = findViewById(R.id.tb_voice_alarm);                       //获得声音开关control
        m_tv_alarm_duration = findViewById(R.id.tv_alarm_length_value_duration);    //获得报警长度概述的control
        m_sb_alarm_duration = findViewById(R.id.sb_alarm_duration);                 //获得报警长度的控件
        m_sb_alarm_duration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar starts at 0, so adding 1 keeps the smallest duration at 1 second;
                // for example, progress 4 gives 5 seconds.
                m_alarm_duration = progress + 1;    //报警时长最小值是1
                String durationText=String.format(Locale.US,"%d ", m_alarm_duration);
                m_tv_alarm_duration.setText(durationText+T(R.string.tv_second));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //保存按钮
        Button btnFinish = findViewById(R.id.btnRight);
        btnFinish.setVisibility(View.VISIBLE);
        btnFinish.setOnClickListener(this);

        // The handler must be registered before loadData sends its request, so that the 1529 reply
        // is routed to this screen.
        LibImpl.getInstance().setMediaParamHandler(m_handler);

        loadData();
    }

    public void showTipDlg(int titleId, int time, int content)
    {
        mTipDlg.setTitle(T(titleId));
        mTipDlg.setTimeoutToast(T(content));
        mTipDlg.show(time);
    }

    //加载数据
    public void loadData()
    {
        // The device is looked up by the serial number taken from the intent in initWidget.
        PlayerDevice device = Global.getDeviceById(m_device_id);

        // A nonzero return means the read request was not sent. The screen then closes at once
        // instead of waiting for a reply.
        if(0 != XmlImpl.IoTSystemControl(false, device, 1529, ""))
        {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }

        // If the device does not answer within the dialog timeout, the screen closes, because
        // there are no values to edit.
        mTipDlg.setCallback(new ProgressDialog.ICallback() {
            @Override
            public void onTimeout() {

                finish();
            }

            @Override
            public boolean onCancel() {
                return false;
            }
        });

        // The dialog is shown only after the request was accepted. onGetIoTSetting dismisses it
        // when the reply arrives.
        showTipDlg(R.string.dlg_get_config_info_tip, 10000, R.string.dlg_get_config_info_timeout_tip);
    }

    //保存数据
    public void saveData()
    {
        // At least one of light or sound must stay enabled; otherwise a hint is shown and nothing
        // is sent.
        if(!m_tb_light_alarm.isChecked()&&!m_tb_voice_alarm.isChecked()){
            toast(R.string.drive_configure_hint);
            return;
        }

        // With duration 5, light on and sound off, the result is <IotDriveAway IotAlarmTime="5"
        // IotAlarmLightEnable="1" IotAlarmSoundEnable="0" IotAlarmStart="0"/>.
        String strXml="";
        //拼接为xml格式的字符串
        strXml+="<IotDriveAway ";
        strXml+="IotAlarmTime=\""+m_alarm_duration+"\" ";
        strXml+="IotAlarmLightEnable=\""+(m_tb_light_alarm.isChecked()?"1":"0")+"\" ";
        strXml+="IotAlarmSoundEnable=\""+(m_tb_voice_alarm.isChecked()?"1":"0")+"\" ";
        strXml+="IotAlarmStart=\"0\"/>";

        Log.i("saveData","save config 1528, xml="+strXml);

        PlayerDevice device = Global.getDeviceById(m_device_id);
        // When no device matches the serial number, the method does nothing and shows no message.
        if (null != device)
        {
            if(0 != XmlImpl.IoTSystemControl(false, device, 1528, strXml))
            {
                toast(R.string.dlg_set_config_info_failed_tip);
                return;
            }

            // This replaces the load-time callback, which closed the screen on timeout, so a slow
            // save reply does not close the screen through it.
            mTipDlg.setCallback(null);
            showTipDlg(R.string.dlg_set_config_info_tip, 10000, R.string.dlg_set_config_info_timeout_tip);
        }
    }

    @Override
    public void onClick(View v) {
        int rId = v.getId();

        if (rId == R.id.btnRight) {
            onBtnFinish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering again on each resume routes device replies to this screen once it is back in
        // the foreground.
        LibImpl.getInstance().setMediaParamHandler(m_handler);
    }

    private void onBtnFinish()
    {
        saveData();
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Replies are ignored while another activity is on top. A reply that arrives then is
        // dropped and its dialog is left to its timeout.
        if(!isTopActivity(SettingUI_Drive.class.getName()))
        {
            return;
        }

        // arg1 carries the result code that the 1528 write reply uses; the 1529 read reply carries
        // its XML in obj instead.
        int result = msg.arg1;

        switch(msg.what)
        {
            case 1529:
                onGetIoTSetting((String)msg.obj);
                break;
            case 1528:
                onSetIoTSetting(result);
                break;
            default:
                break;
        }
    }

    private void onGetIoTSetting(String response)
    {
        mTipDlg.dismiss();

        // A reply without a RESPONSE_PARAM element counts as a failed read, and the screen closes.
        if(response == null || !response.contains("RESPONSE_PARAM"))
        {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }

        Log.i("saveData","get config 1529, xml="+response);

        // Every RESPONSE_PARAM start tag in the reply is read, so when there are several, the last
        // one's attributes win.
        try {
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(new ByteArrayInputStream(response.getBytes()), "UTF-8");

            int eventType = pullParser.getEventType();
            while (eventType!= XmlPullParser.END_DOCUMENT ) {
                String nodeName="";
                switch (eventType){
                    case XmlPullParser.START_TAG:
                        nodeName=pullParser.getName();
                        if(nodeName.equals("RESPONSE_PARAM")){
                            m_light_Enable = Global.StringToInt(pullParser.getAttributeValue(null, "IotAlarmLightEnable"));
                            m_voice_Enable = Global.StringToInt(pullParser.getAttributeValue(null, "IotAlarmSoundEnable"));
                            m_alarm_duration= Global.StringToInt(pullParser.getAttributeValue(null, "IotAlarmTime"));
                        }
                }
                eventType=pullParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // If parsing fails, the fields keep whatever values they already held, and those are
            // still shown below.
            e.printStackTrace();
        }

        showTheUI();
    }

    //用来将获得的值载入到UI中
    private void showTheUI(){
        //设置灯光开关
        m_tb_light_alarm.setChecked((1 == m_light_Enable) ? true : false);
        //设置声音开关
        m_tb_voice_alarm.setChecked((1 == m_voice_Enable) ? true : false);
        //设置警报长度控件
        setMyProgress(m_sb_alarm_duration, m_alarm_duration);
        // The text is set here as well as in the seek bar listener, so the label shows the device
        // value even when setting the progress does not fire the listener.
        String durationText=String.format(Locale.US,"%d", m_alarm_duration);
        m_tv_alarm_duration.setText(durationText+T(R.string.tv_second));
    }

    private void onSetIoTSetting(int result)
    {
        mTipDlg.dismiss();

        // A nonzero result keeps the screen open so the user can retry. Success shows a toast and
        // then closes the screen.
        if(0 != result)
        {
            toast(R.string.dlg_set_config_info_failed_tip);
            return;
        }
        else
        {
            toast(R.string.dlg_set_config_info_succeed_tip);
        }

        finish();
    }
}
