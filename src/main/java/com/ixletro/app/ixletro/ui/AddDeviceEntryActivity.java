/*
 * Entry menu for adding a device: each row opens one setup path and closes this screen, so going
 * back from that path skips the menu. Scan4gDeviceQRCode opens the QR scanner. onActivityResult
 * relays the scan result to a TDCodeOnClickListener, whose callback hands the decoded text to the
 * device fragment of MainActivity2 and closes this screen. A 'caller' extra of 1 skips the menu
 * and opens the scanner at once.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.ui.aid.TDCodeOnClickListener;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.alnozo.zxing.ui.CaptureTDCodeUI;

public class AddDeviceEntryActivity extends TpsBaseActivity {
    /**
     * Points at the live screen from onCreate until onDestroy clears it, so other code can reach
     * it while it exists; it is null otherwise.
     */
    public static AddDeviceEntryActivity instance = null;
    /**
     * Read from the launching intent's 'caller' extra and 0 when absent; only the value 1 changes
     * behaviour.
     */
    private int m_caller = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_entry);

        instance = this;

        m_caller = getIntent().getIntExtra("caller", 0);
        initWidget();

        // caller 为 1 时直接进入4G二维码扫描
        if (m_caller == 1) {
            // Runs after initWidget, so the menu is already built behind the scanner.
            Scan4gDeviceQRCode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    private void initWidget() {

        MyRelativeLayout backRl = (MyRelativeLayout)findViewById(R.id.add_device_entry_back_rl);
        backRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputPanel(null);
                finish();
            }
        });
        RelativeLayout fourGEntryRl = (RelativeLayout)findViewById(R.id.device_add_entry_4g_rl);
        fourGEntryRl.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // 扫描4G二维码
                Scan4gDeviceQRCode();
            }
        });

        RelativeLayout wiredEntryRl = (RelativeLayout)findViewById(R.id.device_add_entry_wired_rl);
        wiredEntryRl.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(AddDeviceEntryActivity.this, AddDeviceActivity.class);
                intent.putExtra("caller", 0);
                startActivityForResult(intent, 1002);
                finish();
            }
        });

        RelativeLayout wirelessEntryRl = (RelativeLayout)findViewById(R.id.device_add_entry_wireless_rl);
        wirelessEntryRl.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(AddDeviceEntryActivity.this, AddDeviceEntryWirelessActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Opens the same wireless screen as the row above but tags it with DEVICE_P2P_TYPE_TUYA,
        // which that screen reads to switch to its TuyaSDK flow.
        RelativeLayout tuyaEntryRl = (RelativeLayout)findViewById(R.id.device_add_entry_tuya_rl);
        tuyaEntryRl.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(AddDeviceEntryActivity.this, AddDeviceEntryWirelessActivity.class);
                intent.putExtra("caller", UI_CONSTANT.DEVICE_P2P_TYPE_TUYA); // 11代表涂亚添加流程
                startActivity(intent);
                finish();
            }
        });

        RelativeLayout wireEntryRl = (RelativeLayout)findViewById(R.id.device_add_entry_common_camera_rl);
        wireEntryRl.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(AddDeviceEntryActivity.this, AddDeviceEntryWireActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * The listener field must be set before the scanner starts, because onActivityResult drops
     * results while it is null; each call replaces any earlier listener.
     */
    private void Scan4gDeviceQRCode() {
        mTdCodeOnClickListener = new TDCodeOnClickListener(new TDCodeOnClickListener.TDCodeInterface() {
            @Override
            public void handleData(String data) {
                MainActivity2.m_this.getDeviceFragment().TDCodeHandleData(data);
                // 这时已经收到二维码，finish 流程
                AddDeviceEntryActivity.this.finish();
            }
        });
        // 打开二维码扫描界面
        Intent intent = new Intent(this, CaptureTDCodeUI.class);
        // This extra uses the key 'Caller' with a capital C, unlike the 'caller' extras passed to
        // the other screens.
        intent.putExtra("Caller","From4G");
        // The listener receives every result and gets this request code with it.
        startActivityForResult(intent, TDCodeOnClickListener.REQUEST_CODE);
    }

    TDCodeOnClickListener mTdCodeOnClickListener;
    /**
     * Results are forwarded with their request code, whatever that code is; before any scan has
     * started the field is null and results go nowhere.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mTdCodeOnClickListener != null) {
            mTdCodeOnClickListener.tdCodeRecv(requestCode, resultCode, data);
        }
    }
}
