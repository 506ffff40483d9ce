package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.ixletro.app.lenovo.R;

/**
 * First step of the LAN (wired) wizard: asks to plug the camera into the router, then searches
 * the LAN (WifiEtcUI_STEP2_Lan) with the same caller (0 one device, 1 gateway batch).
 */
public class WifiEtcUI_STEP0_Lan extends TpsBaseActivity {
    public static WifiEtcUI_STEP0_Lan instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_etc_ui_step0_lan);
        instance = this;
        final int caller = getIntent().getIntExtra("caller", 0);

        findViewById(R.id.wifi_etc_step0_lan_back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.wifi_step0_lan_next).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(WifiEtcUI_STEP0_Lan.this, WifiEtcUI_STEP2_Lan.class);
                intent.putExtra("caller", caller);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
