package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.aid.WifiListAdapter_Combo;
import com.ixletro.app.lenovo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Live view of a device; video is decoded and drawn by the camera maker's native library, so this screen shows no frames.
 */
public class PlayerActivity extends TpsBaseActivity {
    public static PlayerActivity m_this = null;
    /** The preset the camera returns to when guarding; "" for none. */
    String m_guardPresetId = "";
    /** The device played; connected while this screen is open. */
    private PlayerDevice m_dev;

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
        showDevice(Global.getDeviceById(getIntent().getStringExtra("device_id")));
    }

    /** Connects to the device and shows its plan reminder row when its plan or cloud storage needs action. */
    private void showDevice(PlayerDevice dev) {
        m_dev = dev;
        if (dev == null) {
            return;
        }
        dev.m_connect_ok = dev.m_status_nvr == 1;
        if (CloudAnd4gUtils.isComboNeedAction(dev)) {
            WifiListAdapter_Combo adapter = new WifiListAdapter_Combo(this, Collections.singletonList(dev), WifiListAdapter_Combo.FromPlayer);
            ListView combo = new ListView(this);
            combo.setId(R.id.device_combo_list);
            combo.setAdapter(adapter);
            combo.setOnItemClickListener(adapter);
            ((ViewGroup) findViewById(R.id.page_content)).addView(combo);
        }
    }

    /** Whether the preset is the camera's guard position. */
    public boolean getPresetGuard(String presetId) {
        return m_guardPresetId.equals(presetId);
    }

    @Override
    protected void onDestroy() {
        if (m_dev != null) {
            m_dev.m_connect_ok = false;
        }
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
