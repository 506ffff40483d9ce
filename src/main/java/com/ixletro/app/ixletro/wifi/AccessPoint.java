package com.ixletro.app.ixletro.wifi;

import android.net.wifi.ScanResult;

/** One network of a Wi-Fi scan, as picked in a Wi-Fi list. */
public class AccessPoint {
    public final ScanResult mScanResult;

    public AccessPoint(ScanResult result) {
        this.mScanResult = result;
    }
}
