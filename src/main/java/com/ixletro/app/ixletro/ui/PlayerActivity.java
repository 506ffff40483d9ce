package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.aid.WifiListAdapter_Combo;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;
import com.ixletro.app.lenovo.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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
        m_devId = getIntent().getStringExtra("device_id");
        PlayerDevice dev = Global.getDeviceById(m_devId);
        ((TextView) findViewById(R.id.tvTitle)).setText(dev == null ? getString(R.string.player_title) : dev.getDeviceName());
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initPresetGrid();
        showDevice(dev);
        if (getIntent().getIntExtra("player_caller", 0) == 2) {
            initLanBind();
        }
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
            ListView combo = (ListView) findViewById(R.id.device_combo_list);
            combo.setAdapter(adapter);
            combo.setOnItemClickListener(adapter);
            combo.setVisibility(View.VISIBLE);
        }
    }

    /** A camera played over its own hotspot (WifiPlayDeviceUI) is bound through its LAN login. */
    private void initLanBind() {
        getLayoutInflater().inflate(R.layout.player_lan_bind, (ViewGroup) findViewById(R.id.player_presets));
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
        LibImpl.getInstance().removeHandler(m_presetHandler);
        if (m_dev != null) {
            m_dev.m_connect_ok = false;
        }
        if (m_this == this) {
            m_this = null;
        }
        super.onDestroy();
    }

    /** Device commands of the PTZ presets; 1060 answers with a PresetList of Preset elements. */
    static final int CMD_GET_PRESETS = 1060;
    static final int CMD_ADD_PRESET = 1061;
    static final int CMD_NAME_PRESET = 1062;
    static final int CMD_DELETE_PRESET = 1063;
    private String m_devId;
    /** The id of the preset being added; null while none is. */
    private String m_addingPreset = null;
    /** The device's presets, then the add cell. */
    private final List<MediaGridItem> m_presets = new ArrayList<>();
    private StickyGridAdapterPreset m_presetAdapter;
    private boolean m_presetChoosing = false;
    /** The preset list answers come to a handler of their own. */
    private final Handler m_presetHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CMD_GET_PRESETS && msg.arg1 == 0 && msg.obj instanceof LibImpl.MsgObject) {
                onPresetList((LibImpl.MsgObject) msg.obj);
            }
        }
    };

    /** The preset grid: the add cell until the device's presets arrive. */
    private void initPresetGrid() {
        getLayoutInflater().inflate(R.layout.player_presets, (ViewGroup) findViewById(R.id.page_content));
        GridView grid = (GridView) findViewById(R.id.preset_grid);
        m_presetAdapter = new StickyGridAdapterPreset(this, m_presets, grid);
        showPresets(new ArrayList<MediaGridItem>());
        grid.setAdapter(m_presetAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaGridItem item = m_presets.get(position);
                if (item.getIsAddButton()) {
                    addPreset();
                } else if (m_presetChoosing) {
                    item.setIsChoosed(!item.getIsChoosed());
                    m_presetAdapter.notifyDataSetChanged();
                }
            }
        });
        findViewById(R.id.preset_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPresetChooseMode(!m_presetChoosing);
            }
        });
        findViewById(R.id.preset_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (MediaGridItem item : m_presets) {
                    if (item.getIsChoosed()) {
                        presetCommand(CMD_DELETE_PRESET, " PresetId=\"" + item.getPresetID() + "\"");
                    }
                }
                presetCommand(CMD_GET_PRESETS, "");
                setPresetChooseMode(false);
            }
        });
        LibImpl.getInstance().addHandler(m_presetHandler);
        presetCommand(CMD_GET_PRESETS, "");
    }

    /** In choose mode taps tick presets for Delete; entering or leaving it clears the ticks. */
    private void setPresetChooseMode(boolean on) {
        m_presetChoosing = on;
        for (MediaGridItem item : m_presets) {
            item.setIsChoosed(false);
        }
        m_presetAdapter.setChoosenMode(on);
        m_presetAdapter.notifyDataSetChanged();
        ((Button) findViewById(R.id.preset_choose)).setText(on ? R.string.cancel : R.string.preset_choose);
        findViewById(R.id.preset_delete).setVisibility(on ? View.VISIBLE : View.GONE);
    }

    private void showPresets(List<MediaGridItem> presets) {
        MediaGridItem add = new MediaGridItem("", false, true);
        add.setIsAddButton(true);
        presets.add(add);
        m_presets.clear();
        m_presets.addAll(presets);
        m_presetAdapter.notifyDataSetChanged();
    }

    private void onPresetList(LibImpl.MsgObject reply) {
        PlayerDevice dev = Global.getDeviceById(m_devId);
        if (dev == null || !dev.getNvrId().equals(reply.devID) || reply.recvObj == null) {
            return;
        }
        List<MediaGridItem> presets = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(reply.recvObj.toString()));
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("PresetList".equals(parser.getName())) {
                    m_guardPresetId = parser.getAttributeValue(null, "GuardId");
                } else if ("Preset".equals(parser.getName())) {
                    String id = parser.getAttributeValue(null, "Id");
                    presets.add(new MediaGridItem(id, presetSnapshot(id).getPath(), parser.getAttributeValue(null, "Name")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        showPresets(presets);
    }

    /** Sends a preset command for this camera, or NVR channel, with the given attributes. */
    private void presetCommand(int cmd, String attributes) {
        PlayerDevice dev = Global.getDeviceById(m_devId);
        String channel = dev != null && dev.isNVR() ? String.valueOf(Global.getChannelId(m_devId)) : "";
        XmlImpl.DevSystemControl(false, dev, cmd, "<REQUEST_PARAM ChannelId=\"" + channel + "\"" + attributes + "/>");
    }

    private File presetSnapshot(String presetId) {
        return new File(Global.getSnapshotDir(), m_devId + "_preset" + presetId + ".jpg");
    }

    /** The add cell: the new preset gets the lowest free id and the camera's last snapshot, then its name is asked. */
    private void addPreset() {
        int id = 1;
        for (MediaGridItem item : m_presets) {
            if (String.valueOf(id).equals(item.getPresetID())) {
                id++;
            }
        }
        m_addingPreset = String.valueOf(id);
        File picture = presetSnapshot(m_addingPreset);
        try {
            // The native library saves the snapshot while it plays; without one the popup shows the camera placeholder.
            Files.copy(new File(Global.getSnapshotDir(), m_devId + ".jpg").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Log.i("PlayerActivity", "no snapshot for preset " + m_addingPreset + ": " + e);
        }
        ActivityUtil.showHelpDialog_AddPreset(this, picture.getPath());
    }

    /** Closes the tip shown while a preset is being set up; this screen shows none. */
    public void closeTipDialog() {
    }

    /** Stores the camera's current position as the preset being added. */
    public void AddPresetCommand() {
        presetCommand(CMD_ADD_PRESET, " PresetId=\"" + m_addingPreset + "\"");
    }

    public void action_addPresetSure(String presetName) {
        if (m_addingPreset != null) {
            presetCommand(CMD_NAME_PRESET, " PresetId=\"" + m_addingPreset + "\" Name=\"" + TextUtils.htmlEncode(presetName) + "\"");
            presetCommand(CMD_GET_PRESETS, "");
        }
        m_addingPreset = null;
    }

    /** Drops the preset being added from the device. */
    public void action_addPresetCancel() {
        if (m_addingPreset != null) {
            presetCommand(CMD_DELETE_PRESET, " PresetId=\"" + m_addingPreset + "\"");
            presetCommand(CMD_GET_PRESETS, "");
        }
        m_addingPreset = null;
    }
}
