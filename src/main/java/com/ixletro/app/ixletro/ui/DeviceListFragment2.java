package com.ixletro.app.ixletro.ui;

import android.widget.ListView;

import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;

import java.util.ArrayList;
import java.util.HashMap;

/** Moves the main screen's grouped device list (DeviceFragment2) to a device or NVR. */
public class DeviceListFragment2 {
    /** Set when an expanded NVR was collapsed: the list is rebuilt before it is moved. */
    public static boolean mAddDeviceIDFromExpandNVRList = false;

    public static void setDeviceListPosition(String devId) {
        if (MainActivity2.m_this == null || MainActivity2.m_this.getDeviceFragment() == null) {
            return;
        }
        DeviceFragment2 fragment = MainActivity2.m_this.getDeviceFragment();
        if (mAddDeviceIDFromExpandNVRList) {
            mAddDeviceIDFromExpandNVRList = false;
            fragment.refresh();
        }
        ListView list = fragment.getListView();
        if (list == null) {
            return;
        }
        ArrayList<ArrayList<HashMap<String, Object>>> groups = DeviceFragment2.buildGroups();
        for (int i = 0; i < groups.size(); i++) {
            for (HashMap<String, Object> item : groups.get(i)) {
                PlayerDevice dev = (PlayerDevice) item.get("device");
                if (dev.m_devId.equals(devId) || dev.getNvrId().equals(devId)) {
                    list.setSelection(i);
                    return;
                }
            }
        }
    }
}
