package com.ixletro.app.ixletro.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.comm.PushUtils;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.aid.ClearEditText;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.app.lenovo.R;

import java.util.List;

import ipc.android.sdk.com.TPS_AlarmInfo_UI;

/**
 * The main screen: the account's devices.
 */
public class MainActivity2 extends TpsBaseActivity {
    public static MainActivity2 m_this = null;
    /** Intent extra: a device id; MainReceiver restarts the app when a broadcast carries one. */
    public static final String DEVICE_ID_KEY = "device_id_key";

    private DeviceFragment2 mDeviceFragment;
    /** True from Home (onUserLeaveHint) until the screen is back; gates the power-save disconnect. */
    public static boolean mIsHomePressed = false;
    /** Address of the camera played over its own hotspot (WifiPlayDeviceUI). */
    public static String m_currentCameraIP = "";
    /** Broadcast MainReceiver takes to drop the device connections 60 s after Home. */
    private final Runnable mPowerSave = new Runnable() {
        @Override
        public void run() {
            sendBroadcast(new Intent("CLOSE_P2P_NOTIFICATION").setPackage(getPackageName()));
        }
    };
    private AlarmFragment2 mAlarmFragment;
    private boolean mIsAlarmTab = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_this = this;
        setContentView(R.layout.activity_main2);
        mDeviceFragment = new DeviceFragment2();
        getFragmentManager().beginTransaction().replace(R.id.main_content, mDeviceFragment).commit();
        getFragmentManager().beginTransaction().replace(R.id.alarm_content, new AlarmFragment2()).commit();
        initTabs();
        LibImpl.getInstance().addHandler(this.m_handler);
        readAlarmSwitches();
        // Unbound cameras found on the LAN are listed as nearby (LibImpl).
        LibImpl.getInstance().getFuncLib().LocStartSearchDev();
        findViewById(R.id.main_add_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity2.this, AddDeviceEntryActivity.class));
            }
        });
    }

    public DeviceFragment2 getDeviceFragment() {
        return mDeviceFragment;
    }

    /** The device and alarm tabs, and the entries to the account, language, local media, help and 4G order screens. */
    private void initTabs() {
        findViewById(R.id.main_tab_devices).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlarmTab(false);
            }
        });
        findViewById(R.id.main_tab_alarms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlarmTab(true);
            }
        });
        openOnClick(R.id.main_user_info, UserInfoActivity.class);
        openOnClick(R.id.main_language, SettingUI_Language.class);
        openOnClick(R.id.main_local_media, ShowLocalMediaActivity.class);
        openOnClick(R.id.main_help, new Intent(this, HelpActivity.class).putExtra("caller", T(R.string.help_link)));
        openOnClick(R.id.main_4g_orders, new Intent(this, WebView4G.class).putExtra("caller", UI_CONSTANT.WEBVIEW_4G_ORDER));
    }

    private void openOnClick(int viewId, final Class<?> screen) {
        openOnClick(viewId, new Intent(this, screen));
    }

    private void openOnClick(int viewId, final Intent intent) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
    }

    private void showAlarmTab(boolean alarmTab) {
        mIsAlarmTab = alarmTab;
        findViewById(R.id.tvTitle).setVisibility(alarmTab ? View.GONE : View.VISIBLE);
        findViewById(R.id.main_content).setVisibility(alarmTab ? View.GONE : View.VISIBLE);
        findViewById(R.id.alarm_content).setVisibility(alarmTab ? View.VISIBLE : View.GONE);
        // Loaded alarms are drawn only while the alarm tab shows, so the list is redrawn here.
        if (alarmTab && mAlarmFragment != null) {
            mAlarmFragment.refreshAlarmList(false);
        }
    }

    public void setAlarmFragment(AlarmFragment2 fragment) {
        mAlarmFragment = fragment;
    }

    public boolean isAlarmTab() {
        return mIsAlarmTab;
    }

    /** Merges cloud alarms (null: none came) into the alarm list and ends its pending refresh. */
    public void refreshAlarmFragment(final List<TPS_AlarmInfo_UI> cloudAlarms) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAlarmFragment != null) {
                    mAlarmFragment.MergeMessage(cloudAlarms);
                    mAlarmFragment.refreshAlarmList(true);
                }
            }
        });
    }

    /** Signs the account out and drops its devices; blocking, called off the UI thread. */
    public void logout() {
        LibImpl.getInstance().getFuncLib().LogoutAgent();
        LibImpl.getInstance().getDeviceList().clear();
    }

    /** Opens the list of users the device is shared with. */
    public void openShareDevice(String devId) {
        Intent intent = new Intent(this, ShareDeviceActivity.class);
        intent.putExtra("device_id", devId);
        startActivity(intent);
    }

    /** Posts to this screen's handler; callable from any thread. */
    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        Message message = this.m_handler.obtainMessage();
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.what = what;
        message.obj = obj;
        this.m_handler.sendMessage(message);
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == LibImpl.MSG_DEVICE_LIST_REFRESHED) {
            readAlarmSwitches();
        }
        if (msg.what == LibImpl.MSG_DEVICE_LIST_REFRESHED || msg.what == 109 || msg.what == 111 || msg.what == 119 || msg.what == 8286
                || msg.what == 1522) {
            mDeviceFragment.refresh();
        } else if (msg.what == 1523) {
            onAlarmSwitched(msg);
        }
        if (msg.what == LibImpl.MSG_DEVICE_LIST_REFRESHED) {
            mDeviceFragment.getComboInfo();
        }
        if (msg.what == 128 && mAlarmFragment != null) {
            mAlarmFragment.handleMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        LibImpl.getInstance().removeHandler(this.m_handler);
        if (m_this == this) {
            m_this = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        mIsHomePressed = true;
        this.m_handler.postDelayed(mPowerSave, 60 * 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsHomePressed = false;
        this.m_handler.removeCallbacks(mPowerSave);
        // A settings screen may have switched a camera's alarm while this one was behind it.
        mDeviceFragment.refresh();
    }

    public void playVideo(String devId) {
        PlayerDevice dev = Global.getDeviceById(devId);
        if (dev != null && dev.m_is_lan_device) {
            startActivity(new Intent(this, WifiPlayDeviceUI.class).putExtra("device_id", devId));
            return;
        }
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("device_id", devId);
        startActivity(intent);
    }

    /** Plays a device just added, with the list moved to its card. */
    public void playVideoEx(String devId) {
        DeviceListFragment2.setDeviceListPosition(devId);
        playVideo(devId);
    }

    /** Asks each online IoT camera for its alarm switch (1522); LibImpl applies the answers, which redraw the list. */
    private void readAlarmSwitches() {
        for (PlayerDevice dev : LibImpl.getInstance().getDeviceList()) {
            if (dev.m_dev != null && dev.m_dev.getDevType() == 101 && dev.m_status_nvr == 1 && !dev.m_is_lan_device) {
                XmlImpl.IoTSystemControl(false, dev, 1522, "");
            }
        }
    }

    /** Switches the camera's alarm; true when the request went out (the 1523 answer ends it). */
    public boolean openAlarmDevice(String devId) {
        PlayerDevice dev = Global.getDeviceById(devId);
        if (dev == null || dev.m_dev.getOnLine() != 1) {
            return false;
        }
        String xml = "<HumanAlarmConfig><HumanAlarm Enable=\"" + (dev.m_alarm_enable == 0 ? 1 : 0) + "\" /></HumanAlarmConfig>";
        if (XmlImpl.IoTSystemControl(false, dev, 1523, xml) != 0) {
            return false;
        }
        dev.m_alarm_setting = true;
        return true;
    }

    private void onAlarmSwitched(Message msg) {
        PlayerDevice dev = msg.obj instanceof LibImpl.MsgObject ? Global.getDeviceById(((LibImpl.MsgObject) msg.obj).devID) : null;
        if (dev == null || !dev.m_alarm_setting) {
            return;
        }
        dev.m_alarm_setting = false;
        if (msg.arg1 == 0) {
            dev.m_alarm_enable = dev.m_alarm_enable == 0 ? 1 : 0;
        }
        mDeviceFragment.refresh();
    }

    /** The settings of a camera, or of an NVR for one of its channels. */
    public void openSettingDevice(String devId) {
        PlayerDevice dev = Global.getDeviceById(devId);
        Intent intent = new Intent(this, dev != null && dev.isNVR() ? PlayerSettingActivity_NVR.class : PlayerSettingActivity_Advance.class);
        intent.putExtra("device_setting_id", devId);
        startActivity(intent);
    }

    public void openRechargeDevice(String devId) {
        Intent intent = new Intent(this, WebView4G.class);
        intent.putExtra(Constant.EXTRA_DEVICE_ID, devId);
        intent.putExtra("caller", UI_CONSTANT.WEBVIEW_4G_TRAFFIC);
        startActivity(intent);
    }

    public void openRechargeCloudStorage(String devId) {
        Intent intent = new Intent(this, WebViewCS.class);
        intent.putExtra(Constant.EXTRA_DEVICE_ID, devId);
        startActivity(intent);
    }

    /** Asks, then removes the device (an NVR with all its channels) from the account. */
    public void deleteDevice(String devId) {
        final PlayerDevice dev = Global.getDeviceById(devId);
        if (dev == null) {
            return;
        }
        MyTipDialog.popDialog(this, T(R.string.devices_delete_confirm) + "\n\n" + Global.getDeviceAlias(devId),
                R.string.sure, R.string.cancel, new MyTipDialog.IDialogMethod() {
                    @Override
                    public void sure() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                int ret = LibImpl.getInstance().delNVR(dev.getNvrId());
                                if (ret == 0 && Global.isOfflineAlarmDevice(dev)) {
                                    PushUtils.synchronizePushList_Delete();
                                }
                                toast(ret == 0 ? R.string.device_setting_del_success : R.string.device_setting_del_failure);
                                sendMessage(109, 0, 0, null);
                            }
                        }).start();
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    /** Renames a device (an NVR by its own id). */
    public void onModifyDeviceAlias(final PlayerDevice dev) {
        final ClearEditText edit = new ClearEditText(this);
        edit.setSingleLine(true);
        edit.setText(Global.getDeviceAlias(dev.m_devId));
        if (dev.isNVR()) {
            edit.setText(dev.m_dev.getDevGroupName());
        }
        new AlertDialog.Builder(this, R.style.ixletro_dialog)
                .setTitle(T(R.string.devices_modify_alias))
                .setView(edit)
                .setNegativeButton(T(R.string.cancel), null)
                .setPositiveButton(T(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String alias = edit.getText().toString().trim();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                int ret = LibImpl.getInstance().saveDeviceAlias(dev.getNvrId(), alias, Global.m_loginType);
                                if (ret != 0) {
                                    toast(ConstantImpl.getModifyDevNameErrText(ret));
                                }
                                sendMessage(111, 0, 0, null);
                            }
                        }).start();
                    }
                }).show();
    }

    /** Drops the cameras reached over their own hotspot from the list, once one has been bound. */
    public static void deleteWifiCamera() {
        for (PlayerDevice dev : LibImpl.getInstance().getDeviceList()) {
            if (dev.m_is_lan_device) {
                LibImpl.getInstance().getDeviceList().remove(dev);
            }
        }
    }
}
