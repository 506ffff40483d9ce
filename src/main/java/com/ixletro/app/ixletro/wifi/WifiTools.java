/*
 * Relays Wi-Fi broadcasts to a callback, reports whether location is on, and picks camera hotspots
 * out of a scan. A WifiReceiver is created with an IWifiRecv and a WifiManager, and
 * registerReceiver subscribes it to scan-result and supplicant-state broadcasts. From then on,
 * each intent goes to the callback along with that manager until unRegisterReceiver is called. The
 * mRegistered flag makes repeated register or unregister calls do nothing.
 */
package com.ixletro.app.ixletro.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.ixletro.app.ixletro.Global;

import java.util.ArrayList;
import java.util.List;

/** Wi-Fi broadcasts, the location switch and the camera hotspot filter. */
public class WifiTools {

    /** Gets the scan results and supplicant state broadcasts. */
    public interface IWifiRecv {
        void recvBC(WifiManager wm, Intent intent);
    }

    public static class WifiReceiver extends BroadcastReceiver {
        private final Context mContext;
        private final IWifiRecv mRecv;
        private final WifiManager mWifiManager;
        private boolean mRegistered = false;

        public WifiReceiver(Context context, IWifiRecv recv, WifiManager wm) {
            this.mContext = context;
            this.mRecv = recv;
            this.mWifiManager = wm;
        }

        public void registerReceiver() {
            // Already registered: a second registration of the same receiver is skipped.
            if (mRegistered) {
                return;
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            mContext.registerReceiver(this, filter);
            mRegistered = true;
        }

        public void unRegisterReceiver() {
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is
            // not registered, so the flag guards the call.
            if (!mRegistered) {
                return;
            }
            mContext.unregisterReceiver(this);
            mRegistered = false;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are not told apart here; the callback checks the intent's action itself.
            mRecv.recvBC(mWifiManager, intent);
        }
    }

    public static boolean isGpsEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on is enough; with no location service this returns false.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** The camera hotspots of a scan; never null. */
    public static List<ScanResult> filterWifi(List<ScanResult> list) {
        // A new list is built, so the caller's scan list is left unchanged, and null input gives
        // an empty list.
        List<ScanResult> cameras = new ArrayList<ScanResult>();
        if (list != null) {
            for (ScanResult tmp : list) {
                // Whether an SSID belongs to a camera hotspot is decided by Global.isCorrectSSID.
                if (Global.isCorrectSSID(tmp.SSID)) {
                    cameras.add(tmp);
                }
            }
        }
        return cameras;
    }
}
