package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ixletro.app.ixletro.sdk.impl.LibImpl;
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
    }

    public DeviceFragment2 getDeviceFragment() {
        return mDeviceFragment;
    }

    /** The device and alarm tabs, and the entries to the account, language and local media screens. */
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
    }

    private void openOnClick(int viewId, final Class<?> screen) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity2.this, screen));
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
            mDeviceFragment.refresh();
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
}
