/*
 * Final wizard step after a device is bound: the user names the camera, then Next hands off to the
 * device list screen. Next shows a ten-second tip dialog and posts message 9021 to m_handler.
 * About three seconds later handleMessage runs gotoNextStepForSuccess. That method checks
 * Global.isRefreshDevListOK before it saves the alias, pushes time-zone and clock settings to the
 * device, opens MainActivity2 and starts playback. m_handler is registered with LibImpl in
 * initWidget and removed in onDestroy, so messages only arrive while this screen exists.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.alnozo.system.MediaPlayer;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class WifiEtcUI_STEP4 extends TpsBaseActivity implements View.OnTouchListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_etc_ui_step4);
        // A missing extra gives 0, which later skips the background alias save but still looks up
        // a device with id "0".
        mBindDeviceCloudID = getIntent().getIntExtra(Constant.EXTRA_BIND_DEVICE_CLOUD_ID, 0);
        initWidget();
        // Starts the step-4 voice prompt; onStop halts it when the screen is no longer visible.
        MediaPlayer.playWiFiEtc(4);
        // The smart-link pairing and the binding-status search are stopped on a worker thread so
        // the UI thread does not wait on the library calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LibImpl.getInstance().getFuncLib().IoTStopSmartLink();
                LibImpl.getInstance().getFuncLib().LocStopSearchIotBindingStatus();
            }
        }).start();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onStop(){
        super.onStop();
        MediaPlayer.stop();
    }
    /**
     * The back key is swallowed, so this step can only be left through the Next button.
     */
    @Override
    public void onBackPressed(){

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LibImpl.getInstance().removeHandler(m_handler);
    }


    private void initWidget() {
        LibImpl.getInstance().addHandler(m_handler);
        mDeviceNameTV = (EditText) findViewById(R.id.wifi_step4_tf_device_name);
        findViewById(R.id.wifi_etc_step4_back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.wifi_step4_next).setOnClickListener(new OnMultiClickListener(){

            public void onMultiClick(View v) {
                // The dialog shows the timeout toast after ten seconds unless
                // gotoNextStepForSuccess dismisses it first.
                showTipDlg(R.string.dlg_login_recv_list_tip, 10 * 1000, R.string.ad_error_timeout);
                // check again after a short delay whether the device list has been refreshed
                Message retryMsg = Message.obtain();
                retryMsg.what = UI_CONSTANT.WifiEtcUI_STEP4_GO_TO_PlayerDevice;
                m_handler.sendMessageDelayed(retryMsg, 3000);
            }
        });

        findViewById(R.id.wifi_step4_tv_example_11).setOnTouchListener(this);
        findViewById(R.id.wifi_step4_tv_example_12).setOnTouchListener(this);
        findViewById(R.id.wifi_step4_tv_example_13).setOnTouchListener(this);
        findViewById(R.id.wifi_step4_tv_example_14).setOnTouchListener(this);
        findViewById(R.id.wifi_step4_tv_example_21).setOnTouchListener(this);
        findViewById(R.id.wifi_step4_tv_example_22).setOnTouchListener(this);
        findViewById(R.id.wifi_step4_tv_example_23).setOnTouchListener(this);
        findViewById(R.id.wifi_step4_tv_example_24).setOnTouchListener(this);
    }
    @Override
    public void handleMessage(Message msg) {

        Log.i("WifiEtcUI_STEP4", "WifiEtcUI_STEP4 handleMessage msg.what:" + msg.what + " msg.arg1:" + msg.arg1);

        // Messages from the shared library handler are ignored unless this activity is on top, so
        // a pending 9021 does nothing once another screen covers this one.
        if (!isTopActivity(WifiEtcUI_STEP4.class.getName())) {
            return;
        }
        if (msg.what == UI_CONSTANT.WifiEtcUI_STEP4_GO_TO_PlayerDevice) {
            gotoNextStepForSuccess();
        }

    }
    /**
     * Tapping any of the eight example labels copies its text into the name field; the event is
     * always consumed.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch(v.getId()) {
                case R.id.wifi_step4_tv_example_11:
                case R.id.wifi_step4_tv_example_12:
                case R.id.wifi_step4_tv_example_13:
                case R.id.wifi_step4_tv_example_14:
                case R.id.wifi_step4_tv_example_21:
                case R.id.wifi_step4_tv_example_22:
                case R.id.wifi_step4_tv_example_23:
                case R.id.wifi_step4_tv_example_24:
                    mDeviceNameTV.setText(((TextView) v).getText());
                    break;
            }
        }

        return true;
    }
    /**
     * Wraps the current epoch milliseconds in a java.sql.Time, which the formatter in
     * gotoNextStepForSuccess renders as a full local date and time.
     */
    public Time getLocalTime(){
        long time = System.currentTimeMillis();;
        return new Time(time);
    }
    private void getLanguageAndTimeZone(){
        String language = Locale.getDefault().getLanguage().toLowerCase();
        String country = Locale.getDefault().getCountry().toLowerCase();
        // Language code: 0 for Chinese, 1 for Chinese in Taiwan or Hong Kong, 2 for every other
        // language.
        if(language.equals("zh")){
            m_language = 0 ;

            if(country.equals("tw") || country.equals("hk")){
                m_language = 1 ;

            }
        }
        else{
            m_language = 2 ;
        }


        // offset from UTC in minutes, shifted by 720 so the value is never negative
        Calendar cal = Calendar.getInstance();
        // Example: at UTC+8 the offset is 28,800,000 ms, giving 480 minutes and a stored
        // m_timezone of 1200; at UTC−5 it is −300 minutes, stored as 420.
        int offset = TimeZone.getDefault().getOffset(cal.getTimeInMillis());
        int time_zone = offset/60000 ;
        time_zone+=720;
        m_timezone = time_zone ;
        Log.i("getLanguageAndTimeZone", "m_language:" + m_language + " m_timezone:" + m_timezone);

    }


    public void showTipDlg(int titleResId, int timeout, int timeoutToastResId) {
        getmTipDlg().setTitle(T(titleResId));
        getmTipDlg().setTimeoutToast(T(timeoutToastResId));
        getmTipDlg().show(timeout);
    }

    /**
     * Runs on the UI thread from handleMessage; the dialog is dismissed first so it closes on both
     * the failure and the success path.
     */
    private void gotoNextStepForSuccess() {
        getmTipDlg().dismiss();

        // If the device list has not refreshed yet, a new refresh starts in the background and the
        // user must press Next again.
        if(!Global.isRefreshDevListOK){
            toast(R.string.ipc_err_socket);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Global.isRefreshDevListOK = false;
                    LibImpl.getInstance().getFuncLib().RefreshDevInfo();
                }
            }).start();
            return;
        }



        // The alias save and the MainActivity2 notification (message 111) run on a worker thread,
        // while the code below updates the local copy of the device right away.
        if (mBindDeviceCloudID != 0){

            new Thread(new Runnable() {

                @Override
                public void run() {

                    MainActivity2.deleteWifiCamera();
                    Log.e("MainActivity2", "MainActivity2 deleteWifiCamera");
                    String alias = mDeviceNameTV.getText().toString();
                    if ("".equals(alias)) {
                        alias = Global.m_res.getString(R.string.form_wifi_step4_defalut_device_alias);
                    }
                    int errCode = LibImpl.getInstance().saveDeviceAlias(Integer.toString(mBindDeviceCloudID), alias, 1);
                    if(errCode != 0) {
                        toast(ConstantImpl.getModifyDevNameErrText(errCode));
                    }
                    if (MainActivity2.m_this != null){
                        MainActivity2.m_this.sendMessage(111, 0, 0, null);
                    }
                }
            }).start();
        }
        // Same fallback as in the worker thread: an empty field becomes the default alias string.
        String alias = mDeviceNameTV.getText().toString();
        if("".equals(alias)){
            alias = Global.m_res.getString(R.string.form_wifi_step4_defalut_device_alias);
        }


        PlayerDevice dev = Global.getIpcDeviceById(Integer.toString(mBindDeviceCloudID));
        if(dev != null){
            DeviceFragment2.addedDeviceID = dev.m_devId;
            dev.m_dev.setDevName(alias);
            // The bind time is stored in whole seconds since the epoch.
            dev.m_bind_timestamp = System.currentTimeMillis()/1000 ;
            dev.m_status_nvr = 1 ;
            dev.m_dev.setOnLine(1);
            getLanguageAndTimeZone();
            // push the time zone and NTP settings to the device
            String config ="<TimeConfig TimeMode=\"IXLETRO\"  TimeZone=\""+m_timezone+"\">" +
                    "  <NTPConfig ServerIP=\"time.windows.com\" ServerPort=\"123\"  RefreshInterval=\"60\"/>" +
                    "  <DST Enable=\"0\" StartTime=\"M04W1D1T01:00:00\" EndTime=\"M09W1D1T01:59:59\" Delta=\"0\"/>" +
                    "  </TimeConfig>";

            // Return codes from both configuration calls are only logged; the flow continues to
            // MainActivity2 whatever they are.
            int ret = XmlImpl.SetDevConfig(dev, 222 , config);
           if(ret != 0)
            Log.i("WifiEtcUI_STEP4", "LocSetDevConfig ret: " + ret);
            // set the device clock to the phone's local time
            Time tim = getLocalTime();

            String timeFormat = "yyyy-MM-dd HH:mm:ss" ;
            // SimpleDateFormat uses the default time zone, so the string is the phone's wall-clock
            // time and matches the TimeZone value sent with it.
            SimpleDateFormat format = new SimpleDateFormat(timeFormat, Locale.getDefault());

            String time = format.format(tim);
            boolean is_lan = false;
            String item = "<REQUEST_PARAM Time=\""+time+"\" TimeZone=\""+m_timezone+"\" />";
            ret = XmlImpl.DevSystemControl(is_lan, dev, 1005, item);
            if(ret != 0)
                Log.i("WifiEtcUI_STEP4", "P2PDevSystemControl ret: " + ret);

        }

        // Empty device-info and list-content extras, with auto search off, open MainActivity2 on
        // its normal device list.
        Intent it = new Intent(this, MainActivity2.class);
        it.putExtra(Constant.DEVICE_INFO_KEY, "");
        it.putExtra(Constant.DEVICE_LIST_CONTENT_KEY, "");
        it.putExtra(Constant.AUTO_SEARCH_WIFI_CAMERA, false);
        startActivity(it);
        finish();
        if(dev == null){
            Log.e("WifiEtcUI_STEP4", "dev is null!!!");
        }else{
            // 4G devices are started with playVideo, all other devices with playVideoEx.
            if (Global.is4gDevice(dev)){
                MainActivity2.m_this.playVideo(Integer.toString(mBindDeviceCloudID));
            }else{
                Log.i("WifiEtcUI_STEP4", "devid ret: " + dev.m_devId + " mBindDeviceCloudID:" + mBindDeviceCloudID);
                MainActivity2.m_this.playVideoEx(Integer.toString(mBindDeviceCloudID));
            }
        }
    }

    /**
     * Created lazily with a default title, which showTipDlg replaces before showing.
     */
    public ProgressDialog getmTipDlg() {
        if(mTipDlg == null) {
            mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        }
        return mTipDlg;
    }

    EditText mDeviceNameTV;
    int mBindDeviceCloudID;
    private ProgressDialog mTipDlg = null;
    int m_language = 0 ;
    /**
     * Minutes from UTC plus 720; set only by getLanguageAndTimeZone and read when building both
     * device requests.
     */
    int m_timezone = 0 ;
}
