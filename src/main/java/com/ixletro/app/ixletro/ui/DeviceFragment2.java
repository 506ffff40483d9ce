package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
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

    private ListView mListView;
    private View mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device, container, false);
        mListView = (ListView) view.findViewById(R.id.device_list);
        mEmptyView = view.findViewById(R.id.device_list_empty);
        refresh();
        return view;
    }

    public void refresh() {
        if (mListView == null) {
            return;
        }
        ArrayList<ArrayList<HashMap<String, Object>>> groups = buildGroups();
        mListView.setAdapter(new ListViewAdapter(groups, getActivity()));
        mEmptyView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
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
