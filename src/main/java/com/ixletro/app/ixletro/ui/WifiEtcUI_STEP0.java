package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alnozo.zxing.encode.QRCodeUtil;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.ui.ext.OnMultiClickListener;
import com.ixletro.app.lenovo.R;

/**
 * First step of the wireless wizard. Caller 0 (standard setup) leads to the router step
 * (WifiEtcUI_STEP1). Caller 2 (auto setup, after WifiEtcUI_STEP1 has the router's name and
 * password) shows the pairing QR code for the camera to scan, writes the sound wave, then waits
 * for the bind (WifiEtcUI_STEP3_FourG, 3-in-1 mode).
 */
public class WifiEtcUI_STEP0 extends TpsBaseActivity {
    public static WifiEtcUI_STEP0 instance = null;
    private int m_caller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_etc_ui_step0);
        instance = this;
        m_caller = getIntent().getIntExtra("caller", 0);

        findViewById(R.id.wifi_etc_step0_back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (m_caller == 2) {
            new WifiEtc_Tool().createQRCodeAndAudioData(0);
            ((ImageView) findViewById(R.id.wifi_step0_qrcode)).setImageBitmap(QRCodeUtil.createQRCodeBitmap(Global.srcQRCode, 480, 480));
        }
        findViewById(R.id.wifi_step0_next).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent;
                if (m_caller == 2) {
                    intent = new Intent(WifiEtcUI_STEP0.this, WifiEtcUI_STEP3_FourG.class);
                    intent.putExtra("from_step2_3in1", true);
                } else {
                    intent = new Intent(WifiEtcUI_STEP0.this, WifiEtcUI_STEP1.class);
                    intent.putExtra("caller", 0);
                }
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
