package com.ixletro.app.ixletro.wifi;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** The Wi-Fi operations of the add and play screens, over Android's WifiManager. */
public class WifiAdmin {
    /** What Android reports as the SSID while it may not be read. */
    public static String mUnkownSSID = WifiManager.UNKNOWN_SSID;

    private final WifiManager mWifiManager;
    /** Network the phone was on before it joined a camera hotspot; -1 when none. */
    private int mOldNetworkId = -1;

    public WifiAdmin(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiManager getWifiManager() {
        return mWifiManager;
    }

    public void openWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    public void startScan() {
        mWifiManager.startScan();
    }

    public WifiInfo getConnectionInfo() {
        return mWifiManager.getConnectionInfo();
    }

    public boolean isWifiOpen() {
        return mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }

    public boolean isWifiEnabled() {
        return mWifiManager.isWifiEnabled();
    }

    /** The current SSID without quotes, or "" when not connected. */
    public String getSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        return unquote(info.getSSID());
    }

    /** True while the phone is connected to the hotspot whose SSID is deviceId. */
    public boolean isCorrectDeviceWifi(String deviceId) {
        if (deviceId == null || deviceId.length() == 0) {
            return false;
        }
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info != null && info.getSupplicantState() == SupplicantState.COMPLETED
                && deviceId.equals(unquote(info.getSSID()));
    }

    /** Joins a hotspot; an empty password means an open network. */
    @SuppressWarnings("deprecation")
    public void connectAp(String ssid, String password, Context context) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (password == null || password.length() == 0) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        int id = mWifiManager.addNetwork(config);
        if (id != -1) {
            mWifiManager.disconnect();
            mWifiManager.enableNetwork(id, true);
            mWifiManager.reconnect();
        }
    }

    public void saveOldConnectionInfo(Context context) {
        WifiInfo info = mWifiManager.getConnectionInfo();
        mOldNetworkId = info == null ? -1 : info.getNetworkId();
    }

    @SuppressWarnings("deprecation")
    public void switchOldWifi() {
        if (mOldNetworkId != -1) {
            mWifiManager.enableNetwork(mOldNetworkId, true);
            mWifiManager.reconnect();
        }
    }

    private static String unquote(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
