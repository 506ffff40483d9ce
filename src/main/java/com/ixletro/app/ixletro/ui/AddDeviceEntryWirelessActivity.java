/*
 * Menu of wireless setup paths: automatic, standard, LAN and shared link. The 'caller' extra
 * decides whether the TuyaSDK flow is used; in that flow onCreate logs in and the automatic path
 * also fetches an activator token. Unlike the entry menu, these rows leave this screen open, so
 * going back from any path returns here.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.ixletro.cloud.tuya.utils.TuyaSDK;

public class AddDeviceEntryWirelessActivity extends TpsBaseActivity {
    /**
     * Public and static so other screens can read which flow is running. Each onCreate overwrites
     * it, and it keeps the last value after this screen closes.
     */
    public static int m_device_p2p_type = UI_CONSTANT.DEVICE_P2P_TYPE_TPS; // 设备p2p类型，11代表涂亚添加流程

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_entry_wireless);

        // Defaults to DEVICE_P2P_TYPE_TPS, so only a launch carrying DEVICE_P2P_TYPE_TUYA switches
        // flows. The plain wireless row of AddDeviceEntryActivity passes no extra and gets the
        // default.
        m_device_p2p_type = getIntent().getIntExtra("caller", UI_CONSTANT.DEVICE_P2P_TYPE_TPS);
        if (m_device_p2p_type == UI_CONSTANT.DEVICE_P2P_TYPE_TUYA) {
            // 登录涂亚服务器
            TuyaSDK.login();
        }
        initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initWidget() {

        // wirelessBackToAddentry
        MyRelativeLayout backRl = (MyRelativeLayout)findViewById(R.id.add_device_entry_wireless_back_rl);
        backRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputPanel(null);
                finish();
            }
        });

        RelativeLayout autoRl = (RelativeLayout)findViewById(R.id.device_add_entry_wireless_rl0);
        autoRl.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // 跳转到 WifiEtcUI_STEP1
                Intent autoIntent = new Intent(AddDeviceEntryWirelessActivity.this, WifiEtcUI_STEP1.class);
                // This path passes caller 2 with request code 0, while the standard path passes
                // caller 0 to WifiEtcUI_STEP0.
                autoIntent.putExtra("caller", 2);
                startActivityForResult(autoIntent, 0);
                // The token is requested only in the TuyaSDK flow, after the next screen has been
                // asked to start.
                if (m_device_p2p_type == UI_CONSTANT.DEVICE_P2P_TYPE_TUYA) {
                    // 获取涂亚配网token
                    TuyaSDK.getActivatorToken();
                }
            }
        });

        RelativeLayout standRl = (RelativeLayout)findViewById(R.id.device_add_entry_wireless_rl1);
        standRl.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent wifiEtcUiStep0Intent = new Intent(AddDeviceEntryWirelessActivity.this, WifiEtcUI_STEP0.class);
                wifiEtcUiStep0Intent.putExtra("caller", 0);
                startActivity(wifiEtcUiStep0Intent);
            }
        });

        RelativeLayout lanRl = (RelativeLayout)findViewById(R.id.device_add_entry_wireless_rl2);
        lanRl.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // No 'caller' extra is passed here, whereas AddDeviceEntryWireActivity opens the
                // same screen with caller 1.
                Intent lanIntent = new Intent(AddDeviceEntryWirelessActivity.this, WifiEtcUI_STEP0_Lan.class );
                startActivity(lanIntent);
            }
        });

        RelativeLayout shareRl = (RelativeLayout)findViewById(R.id.device_add_entry_wireless_rl3);
        shareRl.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // 跳转到 ShareDeviceLinkAddActivity
                Intent shareIntent = new Intent(AddDeviceEntryWirelessActivity.this, ShareDeviceLinkAddActivity.class);
                startActivity(shareIntent);
            }
        });
    }
}
