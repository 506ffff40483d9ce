/*
 * Lets the user view and change a device's region-intrusion and boundary-crossing detection
 * switches, and opens the pages for their detailed settings and alarm sound. initWidget makes
 * m_handler LibImpl's media-parameter handler and calls loadCapacitySet, which sends request 1020
 * for NVR devices and shows a progress dialog. That reply, handled in onGetSmartData, decides
 * which rows are shown. When either detection is supported it also requests config 1498, whose XML
 * reply sets the two toggles. saveData sends the toggles back as config 1499, and
 * onSetSmartDetctResult closes the screen on success; each request is matched to its reply by the
 * same number in the send call and in handleMessage.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SmartDetectUI extends TpsBaseActivity implements View.OnClickListener {

    /**
     * Points to the most recently created instance; set in onCreate, cleared in its onDestroy.
     */
    public static SmartDetectUI m_this = null;
    /**
     * Passed as Constant.SMART_DETECT_TYPE to MotionDetectUI_Detect so that screen knows which row
     * opened it.
     */
    public static final int SMART_DETECT_REGIONAL_INVASION = 0;//区域入侵侦测
    public static final int SMART_DETECT_CROSS_DETECTION = 1;//越界侦测

    TableRow regionalInvasionSettingRow; //区域入侵设置行
    ToggleButton regionalInvasionSwitchButton;//区域入侵开关按钮
    TableRow crossDetectionSettingRow; //越界侦测设置
    ToggleButton crossDetectionSwitchButton;//越界侦测开关按钮
    TableRow alarmMusicRow; //告警铃声按钮
    String m_device_id;

    /**
     * Either 0 or 1; written from the toggles in saveData and from the device's reply in
     * onGetSmartDetctEnable.
     */
    int m_nRegionalInvasionEnable = 0;
    int m_nCrossDetectionEnable = 0;
    private ProgressDialog mTipDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_this = this;

        setContentView(R.layout.smart_detect_ui);
        TextView titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(mResources.getString(R.string.smart_detect));
        initWidget();

    }

    //初始化控件
    protected void initWidget() {
        findViewById(R.id.btnLeft_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // One progress dialog serves both the load and the save; its callback is swapped for each
        // use.
        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        mTipDlg.setCancelable(true);

        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        regionalInvasionSwitchButton = (ToggleButton)findViewById(R.id.tb_regional_invasion);
        crossDetectionSwitchButton = (ToggleButton)findViewById(R.id.tb_cross_detection);

        regionalInvasionSettingRow = (TableRow)findViewById(R.id.regional_invasion_setting);
        regionalInvasionSettingRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SmartDetectUI.this, MotionDetectUI_Detect.class);
                intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
                intent.putExtra(Constant.SMART_DETECT_TYPE, SMART_DETECT_REGIONAL_INVASION);
                startActivity(intent);
            }
        });

        crossDetectionSettingRow = (TableRow)findViewById(R.id.cross_detection_setting);
        crossDetectionSettingRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SmartDetectUI.this, MotionDetectUI_Detect.class);
                intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
                intent.putExtra(Constant.SMART_DETECT_TYPE, SMART_DETECT_CROSS_DETECTION);
                startActivity(intent);
            }
        });

        alarmMusicRow = (TableRow)findViewById(R.id.voice_alarm_music);
        alarmMusicRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SmartDetectUI.this, SettingUI_Alarm_Music.class);
                intent.putExtra(Constant.EXTRA_DEVICE_ID, m_device_id);
                startActivity(intent);
            }
        });

        Button deal = (Button) findViewById(R.id.btnRight);
        deal.setVisibility(View.VISIBLE);
        deal.setOnClickListener(this);

        // Set before loadCapacitySet so the reply to its request reaches handleMessage; onResume
        // sets it again when the user returns from the screens opened here.
        LibImpl.getInstance().setMediaParamHandler(m_handler);

        loadCapacitySet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRight:
                saveData();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LibImpl.getInstance().setMediaParamHandler(m_handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTipDlg.dismiss();
        // The check keeps a newer instance's pointer when an older one is destroyed after it.
        if (m_this == this)
            m_this = null;
    }

    public void showTipDlg(int titleResId, int timeout, int timeoutToastId) {
        mTipDlg.setTitle(T(titleResId));
        mTipDlg.setTimeoutToast(T(timeoutToastId));
        mTipDlg.show(timeout);
    }

    /**
     * Builds one SmartDetection element from the two toggles, e.g. region on and crossing off
     * gives <SmartDetection RegionDetectionEnable="1" CrossBoundaryDetectionEnable="0"/>. nError
     * stays -1 when the device id is unknown, which is reported like a rejected send. On success
     * the dialog waits for reply 1499.
     */
    public void saveData() {

        m_nRegionalInvasionEnable  = regionalInvasionSwitchButton.isChecked() ? 1 : 0;
        m_nCrossDetectionEnable = crossDetectionSwitchButton.isChecked() ? 1 : 0;

        int nError = -1;

        PlayerDevice dev = Global.getDeviceById(m_device_id);
        if(dev != null){
            String body = new StringBuilder()
                    .append("<SmartDetection ")
                    .append("RegionDetectionEnable=\"" + m_nRegionalInvasionEnable + "\" ")
                    .append("CrossBoundaryDetectionEnable=\"" + m_nCrossDetectionEnable + "\"/>").toString();
            Log.i("saveData", "get config1:"+body);
            nError = XmlImpl.SetDevConfigWithPte(dev, 1499, body);
        }

        if (nError != 0) {

            toast(R.string.dlg_set_config_info_failed_tip);

        } else {
            // Clears the callback set by loadCapacitySet, whose onTimeout would finish the screen.
            mTipDlg.setCallback(null);
            showTipDlg(R.string.dlg_set_config_info_tip, 10 * 1000, R.string.dlg_set_config_info_timeout_tip);
        }
    }

    /**
     * Only NVR devices send request 1020; for any other device, or an unknown id, nError stays -1,
     * so the screen shows a failure toast and closes. On success the dialog's callback closes the
     * screen if no reply comes before the timeout.
     */
    public void loadCapacitySet() {
        int nError = -1;

        PlayerDevice dev = Global.getDeviceById(m_device_id);
        if(dev != null && dev.isNVR()){
				nError = XmlImpl.DevSystemControlWithPte(dev, 1020, "");
            }

        if (nError != 0) {

            toast(R.string.dlg_get_config_info_failed_tip);
            finish();

        } else {
            mTipDlg.setCallback(new ProgressDialog.ICallback() {
				
                @Override
                public boolean onCancel() {
                    return false;
                }
				
                @Override
                public void onTimeout() {
                    finish();
                }
            });
            showTipDlg(R.string.dlg_get_config_info_tip, 10 * 1000, R.string.dlg_get_config_info_timeout_tip);

        }
    }

    /**
     * Error codes come in arg1 for 1499 and 1020; reply 1498 carries its XML text in obj instead.
     * Messages that arrive while another activity is on top are dropped.
     */
    @Override
    public void handleMessage(Message msg) {
        if (!isTopActivity(SmartDetectUI.class.getName())) {
            return;
        }

        int nError = msg.arg1;
        switch(msg.what){
            case 1499:
                onSetSmartDetctResult(nError);
                break;
            case 1498:
                onGetSmartDetctEnable((String)msg.obj);
                break;
            case 1020:
                onGetSmartData(nError);
                break;
        }
    }

    private void onSetSmartDetctResult(int nError) {
        Log.i("SmartDetect", "onSetSmartDetctResult:"+nError);
        mTipDlg.dismiss();

        if (nError != 0) {
            toast(R.string.dlg_set_config_info_failed_tip);
        } else {
            toast(R.string.dlg_set_config_info_succeed_tip);

            finish();
        }
    }

    /**
     * Does nothing unless the device is found and is an NVR. A non-zero code ends the screen as
     * unsupported; -15 takes the same path after a one-second sleep on the thread handling the
     * message.
     */
    private void onGetSmartData(int arg1) {
        Log.i("SmartDetect", "onGetCapacitySet"+arg1);

        PlayerDevice dev = Global.getDeviceById(m_device_id);
        if(dev != null && dev.isNVR()){
            if (arg1 != 0) {
                if (-15 == arg1) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mTipDlg.dismiss();
                    toast(R.string.player_not_support_this_function);
                    finish();
                } else {
                    mTipDlg.dismiss();
                    toast(R.string.player_not_support_this_function);
                    finish();
                }
            } else {
                // With none of the three capabilities there is nothing to show, so the screen
                // closes.
                if(!dev.is_Region_Detection() && ! dev.is_Cross_Boundary_Detection() && !dev.is_TransparentUploadAudioFile()){
                    mTipDlg.dismiss();
                    toast(R.string.player_not_support_this_function);
                    finish();
                }else{
                    
                    // When only the alarm sound is supported, no 1498 request follows, so the
                    // dialog has to be closed here; with a detection capability as well,
                    // onGetSmartDetctEnable closes it too.
                    if(dev.is_TransparentUploadAudioFile()){
                        mTipDlg.dismiss();
                    }
                    
                    // ret stays 0 when neither detection is supported, so the audio-only case does
                    // not count as a failed request.
                    int ret = 0;
                    if(dev.is_Region_Detection() || dev.is_Cross_Boundary_Detection())
                        ret = XmlImpl.GetDevConfigWithPte(dev, 1498, "");
                    if(ret != 0) {
                        mTipDlg.dismiss();
                        toast(R.string.dlg_get_config_info_failed_tip);
                        finish();
                    }
                    
                    // Devices with is_TransparentHuamAlarm get the row that opens the detail page,
                    // and the save button is hidden; otherwise the toggle table appears only when
                    // the matching detection is supported.
                    if(dev.is_TransparentHuamAlarm()) {
                        regionalInvasionSettingRow.setVisibility(View.VISIBLE);
                        findViewById(R.id.btnRight).setVisibility(View.GONE);
                    } else if(dev.is_Region_Detection()) {
                        findViewById(R.id.tl_regional_invasion).setVisibility(View.VISIBLE);
                    }
                    
                    if(dev.is_TransparentHuamAlarm()) {
                        crossDetectionSettingRow.setVisibility(View.VISIBLE);
                        findViewById(R.id.btnRight).setVisibility(View.GONE);
                    } else if(dev.is_Cross_Boundary_Detection()) {
                        findViewById(R.id.tl_cross_detection).setVisibility(View.VISIBLE);
                    }
                    
                    if(dev.is_TransparentUploadAudioFile()){
                        alarmMusicRow.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }
    
    /**
     * Closes the dialog, then reads the attributes of every SmartDetection start tag in the reply;
     * if several appear, the last one wins. Event 2 is XmlPullParser.START_TAG and 1 is
     * END_DOCUMENT, so the loop walks the whole document.
     */
    private void onGetSmartDetctEnable(String tok) {
        mTipDlg.dismiss();

        if (null == tok) {
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        }

        Log.i("saveData", "get config 1498, xml="+tok);
        String m_regionalInvasionEnable = "";
        String m_crossDetectionEnable = "";
        try {
            XmlPullParser xmlParse = Xml.newPullParser();
            xmlParse.setInput(new ByteArrayInputStream(tok.getBytes()), "UTF-8");
            for (int e = xmlParse.getEventType(); e != 1; e = xmlParse.next()) {
                if(e == 2) {
                    if(xmlParse.getName().equals("SmartDetection")) {
                        m_regionalInvasionEnable = xmlParse.getAttributeValue(null, "RegionDetectionEnable");
                        m_crossDetectionEnable = xmlParse.getAttributeValue(null, "CrossBoundaryDetectionEnable");
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // A reply that cannot be read fails as a missing one does, so no guessed switch is
            // saved back.
            toast(R.string.dlg_get_config_info_failed_tip);
            finish();
            return;
        } catch (IOException e) {
            // After an IOException the strings keep whatever was read so far ("" if nothing), and
            // the toggles are still set from them.
            e.printStackTrace();
        }



        // After a missing attribute, the strings may be "" or null. Whatever StringToInt
        // returns, any non-zero value checks the toggle.
        m_nRegionalInvasionEnable = Global.StringToInt(m_regionalInvasionEnable);
        if(m_nRegionalInvasionEnable == 0)
            regionalInvasionSwitchButton.setChecked(false);
        else
            regionalInvasionSwitchButton.setChecked(true);

        m_nCrossDetectionEnable = Global.StringToInt(m_crossDetectionEnable);
        if(m_nCrossDetectionEnable == 0)
            crossDetectionSwitchButton.setChecked(false);
        else
            crossDetectionSwitchButton.setChecked(true);
    }
}
