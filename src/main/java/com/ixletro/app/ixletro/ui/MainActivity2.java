package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.os.Message;

import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.lenovo.R;

/**
 * The main screen: the account's devices.
 */
public class MainActivity2 extends TpsBaseActivity {
    public static MainActivity2 m_this = null;
    /** Intent extra: a device id; MainReceiver restarts the app when a broadcast carries one. */
    public static final String DEVICE_ID_KEY = "device_id_key";

    private DeviceFragment2 mDeviceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_this = this;
        setContentView(R.layout.activity_main2);
        mDeviceFragment = new DeviceFragment2();
        getFragmentManager().beginTransaction().replace(R.id.main_content, mDeviceFragment).commit();
        LibImpl.getInstance().addHandler(this.m_handler);
    }

    public DeviceFragment2 getDeviceFragment() {
        return mDeviceFragment;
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
