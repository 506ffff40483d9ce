/*
 * Builds the device tab: a list of device groups, one per NVR id, and above it a list of 4G
 * cameras whose plan or cloud storage needs action. refresh rebuilds both from LibImpl's device
 * list and is called on create, when the compact-list switch flips, and from outside. onResume
 * posts the hint for a device just added. buildGroups is static so DeviceListFragment2 can
 * recompute the same grouping to find a position, and TDCodeHandleData turns a scanned label into
 * the 4G bind screen.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.aid.WifiListAdapter_Combo;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;
import com.ixletro.app.lenovo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device tab: the account's devices from LibImpl.
 */
public class DeviceFragment2 extends BaseFragment {
    /** Marks a just-added device; never null. */
    public static String addedDeviceID = "";

    /**
     * Null until onCreateView runs; refresh and getComboInfo use that to do nothing before the
     * view exists.
     */
    private ListView mListView;
    private View mEmptyView;
    private ListView mComboListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device, container, false);
        mListView = (ListView) view.findViewById(R.id.device_list);
        mEmptyView = view.findViewById(R.id.device_list_empty);
        mComboListView = (ListView) view.findViewById(R.id.device_combo_list);
        Switch display = (Switch) view.findViewById(R.id.device_list_display);
        display.setChecked(Global.m_spu.loadIntSharedPreference("device_list_display") == 1);
        display.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved before refresh because buildGroups reads the preference, not the switch.
                Global.m_spu.saveSharedPreferences("device_list_display", isChecked ? 1 : 0);
                refresh();
            }
        });
        refresh();
        getComboInfo();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hint for the device an add flow has just added; closing it clears addedDeviceID.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                if (!addedDeviceID.isEmpty() && Global.getDeviceById(addedDeviceID) != null) {
                    ActivityUtil.showHelpDialog_Hint(mListView, getActivity(), addedDeviceID, R.drawable.tps_sure,
                            R.string.device_added_hint, R.string.devices_play, 0, true);
                }
            }
        });
    }

    /** Asks for the plans of the 4G cameras (8286 redraws the list); only the main screen in use asks. */
    public void getComboInfo() {
        // A non-null mListView means the view exists; comparing with MainActivity2.m_this skips a
        // fragment whose activity is not the current main screen.
        if (mListView != null && getActivity() == MainActivity2.m_this) {
            Global.getComboInfoBySN("");
        }
    }

    public void refresh() {
        if (mListView == null) {
            return;
        }
        ArrayList<ArrayList<HashMap<String, Object>>> groups = buildGroups();
        mListView.setAdapter(new ListViewAdapter(groups, getActivity()));
        mEmptyView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
        // Above the devices: the 4G cameras whose plan or cloud storage needs action.
        ArrayList<PlayerDevice> combo = new ArrayList<>();
        for (PlayerDevice dev : LibImpl.getInstance().getDeviceList()) {
            if (CloudAnd4gUtils.isComboNeedAction(dev)) {
                combo.add(dev);
            }
        }
        // The adapter also handles item clicks; the list is hidden when no camera needs action.
        WifiListAdapter_Combo adapter = new WifiListAdapter_Combo((TpsBaseActivity) getActivity(), combo, WifiListAdapter_Combo.FormDeviceList);
        mComboListView.setAdapter(adapter);
        mComboListView.setOnItemClickListener(adapter);
        mComboListView.setVisibility(combo.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * One group per camera and per NVR (its channels, key "device"). In the compact list
     * (device_list_display 1) a collapsed NVR keeps only its first channel.
     */
    static ArrayList<ArrayList<HashMap<String, Object>>> buildGroups() {
        boolean compact = Global.m_spu.loadIntSharedPreference("device_list_display") == 1;
        // LinkedHashMap keeps groups in the order their first device appears in the device list.
        Map<String, ArrayList<HashMap<String, Object>>> byNvr = new LinkedHashMap<>();
        for (PlayerDevice dev : LibImpl.getInstance().getDeviceList()) {
            ArrayList<HashMap<String, Object>> group = byNvr.get(dev.getNvrId());
            if (group == null) {
                group = new ArrayList<>();
                byNvr.put(dev.getNvrId(), group);
            } else if (compact && dev.isNVR() && !Global.isExpandedNvrID(dev.getNvrId())) {
                continue;
            }
            HashMap<String, Object> item = new HashMap<>();
            item.put("device", dev);
            group.add(item);
        }
        return new ArrayList<>(byNvr.values());
    }

    /** A 4G camera's QR label: its 16-character serial and 6-digit verify code; binds it. */
    public void TDCodeHandleData(String data) {
        // Upper-cases the text, then finds 16 letters or digits, at least one non-word character
        // and 6 digits anywhere in it; null counts as empty. Example: "sn:0123456789abcdef 654321"
        // gives serial 0123456789ABCDEF and code 654321.
        Matcher m = Pattern.compile("([0-9A-Z]{16})\\W+(\\d{6})").matcher(data == null ? "" : data.toUpperCase());
        if (!m.find()) {
            toast(R.string.devices_qrcode_not_device);
            return;
        }
        Intent intent = new Intent(MainActivity2.m_this, WifiEtcUI_STEP3_FourG.class);
        intent.putExtra(UI_CONSTANT.WIFI_STEP_BIND_SERIAL_NUMBER, m.group(1));
        intent.putExtra(UI_CONSTANT.WIFI_STEP_BIND_VERIFY_CODE, m.group(2));
        intent.putExtra(UI_CONSTANT.WIFI_STEP_BIND_DEVSUBTYPE, 3);
        MainActivity2.m_this.startActivity(intent);
    }
}
