/*
 * A background thread asks the library for the bind status of the serial, and the replies come
 * back as message 8273 on m_handler, which is registered with LibImpl for this screen's lifetime.
 * handleMessage keeps only replies whose sn matches, stores err and id, and then moves on, fails,
 * or keeps waiting while isPending holds. The volatile mBindStatus and mIsThreadEnd are shared by
 * the poll thread and the UI thread; mIsThreadEnd stops further polls once the screen succeeds,
 * fails or is destroyed. If the polls run out while the status is still pending, message 9020 ends
 * the wait as a failure.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.lenovo.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Waits until the camera with serial Constant.EXTRA_BIND_DEVICE_SN is bound to the account:
 * IoTGetBindStatus every 3 s, at most 20 times; the 8273 reply with err 0 and the serial refreshes
 * the device list and goes on to naming (WifiEtcUI_STEP4).
 */
public class WifiEtcUI_STEP3 extends TpsBaseActivity {
    private String mSerialNumber;
    /**
     * Starts as a pending code so the poll loop runs; becomes 0 on success.
     */
    private volatile int mBindStatus = -1205003;
    /**
     * Set on success, failure and destroy; the poll thread checks it before each request and after
     * the loop.
     */
    private volatile boolean mIsThreadEnd = false;
    /**
     * Cloud id from the successful reply, passed on to the naming step.
     */
    private int mBindDeviceId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_etc_ui_step3);
        mSerialNumber = getIntent().getStringExtra(Constant.EXTRA_BIND_DEVICE_SN);
        ((TextView) findViewById(R.id.wifi_step3_sn)).setText(mSerialNumber);
        findViewById(R.id.wifi_etc_step3_back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Registered so 8273 replies reach handleMessage; removed in onDestroy.
        LibImpl.getInstance().addHandler(m_handler);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // At most 20 requests 3 s apart, about 60 s in total; the loop stops early once
                // the status is no longer pending or the screen has ended.
                for (int i = 0; i < 20 && !mIsThreadEnd && isPending(mBindStatus); i++) {
                    LibImpl.getInstance().getFuncLib().IoTGetBindStatus(UI_CONSTANT.GET_BIND_STATUS_SN, mSerialNumber, "");
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread without sending 9020.
                        return;
                    }
                }
                // Only a wait that ran out while still pending reports a timeout.
                if (!mIsThreadEnd && isPending(mBindStatus)) {
                    m_handler.sendEmptyMessage(9020);
                }
            }
        }).start();
    }

    /**
     * -1 and the three listed codes mean keep waiting; any other nonzero code is a final failure.
     */
    static boolean isPending(int status) {
        return status == -1 || status == -1205003 || status == -1205006 || status == -1205008;
    }

    @Override
    public void handleMessage(Message msg) {
        // Once bound (status 0), later 8273 replies are ignored, so the next step is not opened
        // twice.
        if (msg.what == 8273 && mBindStatus != 0) {
            String xml = (String) ((LibImpl.MsgObject) msg.obj).recvObj;
            // Replies for other serials, or without a body, are skipped.
            if (xml == null || !mSerialNumber.equals(tag(xml, "sn"))) {
                return;
            }
            mBindStatus = Global.StringToInt2(tag(xml, "err"));
            mBindDeviceId = Global.StringToInt(tag(xml, "id")).intValue();
            if (mBindStatus == 0) {
                gotoNextStep();
            } else if (!isPending(mBindStatus)) {
                bindFailed(mBindStatus);
            }
        } else if (msg.what == 9020) {
            // The timeout is reported with the same code the status starts with.
            bindFailed(-1205003);
        }
    }

    /**
     * Returns the trimmed text of the first <name>...</name> pair, or null when there is none;
     * e.g. tag("<err> 0 </err>", "err") gives "0".
     */
    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1).trim() : null;
    }

    private void bindFailed(int err) {
        // Stops the poll thread before the screen closes.
        mIsThreadEnd = true;
        toast(T(R.string.form_wifi_step3_add_failure_title) + ConstantImpl.getIoTGetBindStatusErrText(err));
        finish();
    }

    private void gotoNextStep() {
        mIsThreadEnd = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread; the flag is reset before the refresh request is made.
                Global.isRefreshDevListOK = false;
                LibImpl.getInstance().getFuncLib().RefreshDevInfo();
            }
        }).start();
        Intent intent = new Intent(this, WifiEtcUI_STEP4.class);
        intent.putExtra(Constant.EXTRA_BIND_DEVICE_CLOUD_ID, mBindDeviceId);
        startActivity(intent);
        // Finishing removes the wait screen, so Back from the naming step does not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so the poll thread sends no more requests and no timeout
        // message.
        mIsThreadEnd = true;
        super.onDestroy();
        LibImpl.getInstance().removeHandler(m_handler);
    }
}
