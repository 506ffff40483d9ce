package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.lenovo.R;

import java.util.ArrayList;
import java.util.List;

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
        List<String> names = new ArrayList<>();
        for (PlayerDevice dev : LibImpl.getInstance().getDeviceList()) {
            names.add(Global.getDeviceAlias(dev.m_devId));
        }
        mListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        mEmptyView.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
