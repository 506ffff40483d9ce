package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.lenovo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Live view of a device; video is decoded and drawn by the camera maker's native library, so this screen shows no frames.
 */
public class PlayerActivity extends TpsBaseActivity {
    public static PlayerActivity m_this = null;
    /** The preset the camera returns to when guarding; "" for none. */
    String m_guardPresetId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_this = this;
        setContentView(R.layout.title_page);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.player_title);
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getIntent().getIntExtra("player_caller", 0) == 2) {
            initLanBind();
        }
    }

    /** A camera played over its own hotspot (WifiPlayDeviceUI) is bound through its LAN login. */
    private void initLanBind() {
        getLayoutInflater().inflate(R.layout.player_lan_bind, (ViewGroup) findViewById(R.id.page_content));
        findViewById(R.id.player_lan_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerDevice dev = Global.getDeviceById(getIntent().getStringExtra("device_id"));
                if (dev == null) {
                    return;
                }
                Intent intent = new Intent(PlayerActivity.this, WifiEtcUI_STEP1.class);
                intent.putExtra("caller", 1);
                intent.putExtra(UI_CONSTANT.WIFI_STEP1_BIND_LOGIN_ID, dev.m_lan_login_id);
                startActivity(intent);
            }
        });
    }

    /** Whether the preset is the camera's guard position. */
    public boolean getPresetGuard(String presetId) {
        return m_guardPresetId.equals(presetId);
    }

    @Override
    protected void onDestroy() {
        if (m_this == this) {
            m_this = null;
        }
        super.onDestroy();
    }

    /** Preset being added: PlayerActivity draws no video, so a preset keeps its name only. */
    private String m_addingPreset = null;
    public final List<String> m_presetNames = new ArrayList<>();

    /** Closes the tip shown while a preset is being set up; this screen shows none. */
    public void closeTipDialog() {
    }

    public void AddPresetCommand() {
        m_addingPreset = "";
    }

    public void action_addPresetSure(String presetName) {
        if (m_addingPreset != null) {
            m_presetNames.add(presetName);
        }
        m_addingPreset = null;
    }

    public void action_addPresetCancel() {
        m_addingPreset = null;
    }
}
