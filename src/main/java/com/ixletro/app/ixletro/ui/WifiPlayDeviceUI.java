package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;
import com.ixletro.app.ixletro.wifi.WifiAdmin;
import com.ixletro.app.ixletro.wifi.WifiTools;

public class WifiPlayDeviceUI  extends TpsBaseActivity {
    //main layout
    TextView mTvCameraSSID;

    //connection fun.
    private ProgressDialog mTipDlg;
    /**
     * Static so the receiver and the dialog callbacks can reach it through the class name. Each
     * onCreate replaces it.
     */
    static WifiAdmin mWifiAdmin;
    /**
     * Set when the system Wi-Fi settings are opened, and consumed by the next onResume.
     */
    private boolean mIsOpenedWifiSetting = false;
    private String deviceId = null;
    WifiTools.WifiReceiver mWifiReceiver;
    WifiRecvImpl mWifiRecvImpl;

    /**
     * Guards loginCameraPlay, which several paths can reach, so the player is opened only once.
     */
    private boolean mIsPlayerActivityOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_play_device_ui);

        Intent msgIntent = getIntent();
        deviceId = msgIntent.getStringExtra("device_id");
        //main layout
        mTvCameraSSID = (TextView) findViewById(R.id.wifi_play_camera_ssid);
        mTvCameraSSID.setText(deviceId);

        initWidget();

        mWifiAdmin = new WifiAdmin(this);
        mWifiRecvImpl = new WifiRecvImpl();
        // Routes Wi-Fi broadcasts to WifiRecvImpl. The receiver is registered in onResume and
        // unregistered on login and in onDestroy.
        mWifiReceiver = new WifiTools.WifiReceiver(this, mWifiRecvImpl, mWifiAdmin.getWifiManager());
    }

    private void showTipDlg() {
        // Any visible dialog is dismissed first, so only one tip dialog and one timeout are active
        // at a time.
        if (mTipDlg != null && mTipDlg.isShowing()) {
            mTipDlg.dismiss();
        }
        mTipDlg = new ProgressDialog(this, R.string.form_wifi_play_login_tip2);
        mTipDlg.setCallback(new ProgressDialog.ICallback() {
            @Override
            public boolean onCancel() {
                return false;
            }
            @Override
            public void onTimeout() {
                // On timeout the connection is checked again: if the phone is on the device's
                // Wi-Fi the login proceeds, otherwise the manual-connection help is shown.
                if (WifiPlayDeviceUI.mWifiAdmin.isCorrectDeviceWifi(deviceId)) {
                    loginCameraPlay();
                } else {
                    ActivityUtil.showHelpDialog(mTvCameraSSID.getRootView(), WifiPlayDeviceUI.this, R.layout.wifi_etc_ui_step2_help, 0);

                }
            }
        });
        mTipDlg.show(10000);
    }

    private void initWidget() {
        //监听数据回调
        LibImpl.getInstance().addHandler(m_handler);

        MyRelativeLayout layout = (MyRelativeLayout)findViewById(R.id.wifi_play_device_back_rl);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputPanel(null);

                finish();
            }
        });

        Button btNext = (Button)findViewById(R.id.wifi_play_next);
        btNext.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String mIPAdress = ((EditText)findViewById(R.id.wifi_play_ip_address)).getText().toString();
                // Only this exact address, ignoring case, starts the connection; any other text
                // does nothing.
                if (mIPAdress.equalsIgnoreCase("192.168.1.1"))
                {
                    connectCameraAP();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LibImpl.getInstance().addHandler(m_handler);
        if (mWifiReceiver != null) {
            mWifiReceiver.registerReceiver();
        }

        // Covers the return from the Wi-Fi settings or from a manual connection: if the phone is
        // now on the device's Wi-Fi, the login starts at once.
        if (mWifiAdmin.isCorrectDeviceWifi(deviceId))
        {
            showTipDlg();
            loginCameraPlay();
        }
        else
        {
            if (mIsOpenedWifiSetting)
            {
                mIsOpenedWifiSetting = false;
                // The hint is shown only when no tip dialog is still waiting, so it does not
                // interrupt an attempt in progress.
                if (mTipDlg == null || !mTipDlg.isShowing())
                {
                    toast(R.string.player_exception_hint);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LibImpl.getInstance().removeHandler(m_handler);

        if (mWifiReceiver != null) {
            mWifiReceiver.unRegisterReceiver();
            mWifiReceiver = null;
        }
    }

    public void openAPWarningAndroid9() {
        ActivityUtil.showHelpDialog(mTvCameraSSID.getRootView(), this, R.layout.wifi_etc_ui_step2_help_android9,
                R.style.help_popup_dialog_animation);
    }

    public void openWifiSetting() {
        // Saves the current connection before leaving, and the flag tells onResume that the user
        // went to the settings screen.
        mWifiAdmin.saveOldConnectionInfo(this);
        mIsOpenedWifiSetting = true;
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);//直接进入手机中的wifi网络设置界面
        startActivity(intent);
    }

    private void connectCameraAP() {
        if (mWifiAdmin.isCorrectDeviceWifi(deviceId))
        {
            loginCameraPlay();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 9.0 以上不能直接连接设备热点 ,需要手机自行连接,端SDK需要提示用户手动连接
            ActivityUtil.showHelpDialog(mTvCameraSSID.getRootView(), this, R.layout.wifi_etc_ui_step2_help,  0);

        } else {
            showTipDlg();
            // Joins the device's hotspot with an empty password; the dialog's timeout then checks
            // the result.
            mWifiAdmin.connectAp(deviceId, "", this);
        }
    }

    private void loginCameraPlay()//获取设备播放参数
    {
        if (mWifiReceiver != null) {
            // Unregistered first, so later connection broadcasts stop posting more login messages.
            mWifiReceiver.unRegisterReceiver();
        }

        PlayerDevice videoDevice = Global.getDeviceById(deviceId);
        // Unknown devices and devices not marked as LAN devices are skipped silently. The guard
        // flag stays unset, so a later path can try again.
        if (null == videoDevice || !videoDevice.m_is_lan_device) {
            return;
        }

        Log.e("m_lan_login_id", "m_lan_login_id:" + videoDevice.m_lan_login_id);

        if (mIsPlayerActivityOpened) return;
        mIsPlayerActivityOpened = true;

        MainActivity2.m_currentCameraIP = "192.168.1.1";
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("player_caller", 2);
        // The player activity is created only after this method returns on the main thread, so the
        // LAN login id set below is already stored on the device when the player starts.
        startActivityForResult(intent, 0);
        if (mTipDlg != null) {
            mTipDlg.dismiss();
        }

        String ip = "192.168.1.1";
        int port = 8091;
        String user = Config.m_device_lan_user;
        String password = Config.m_device_lan_password;
        videoDevice.m_lan_login_id = LibImpl.getInstance().getFuncLib().LocLoginDev(ip,port, user, password);
        finish();
    }

    @Override
    protected void handleMessage(Message msg) {
        // Messages are ignored unless this activity is on top.
        if (!isTopActivity(WifiPlayDeviceUI.class.getName())) return;

        if (msg.arg1 == UI_CONSTANT.WifiPlayDeviceUI_GO_TO_PLAYER_ACTIVITY)
        {
            loginCameraPlay();
        }
    }

    class WifiRecvImpl implements WifiTools.IWifiRecv {
        @Override
        public void recvBC(WifiManager wifiManager, Intent intent) {
            String action = intent.getAction();
            Log.e("WifiEtc", "扫描状态...action="+ action);
            // Only a supplicant change to COMPLETED while on the device's Wi-Fi triggers a login,
            // which arrives five seconds later through handleMessage.
            if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                WifiInfo currentWifiInfo = wifiManager.getConnectionInfo();
                SupplicantState state = currentWifiInfo.getSupplicantState();
                if (state == SupplicantState.COMPLETED)
                {
                    Log.e("WifiEtc", "扫描状态...state="+ state + " SSID:"+ currentWifiInfo.getSSID());
                    if (WifiPlayDeviceUI.mWifiAdmin.isCorrectDeviceWifi(deviceId))
                    {
                        Message msg = Message.obtain();
                        msg.arg1 = UI_CONSTANT.WifiPlayDeviceUI_GO_TO_PLAYER_ACTIVITY;
                        m_handler.sendMessageDelayed(msg, 5000);
                    }
                }
            }
        }
    }
}
