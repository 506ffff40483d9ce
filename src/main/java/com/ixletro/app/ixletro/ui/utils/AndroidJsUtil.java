package com.ixletro.app.ixletro.ui.utils;

import android.webkit.JavascriptInterface;

import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.WebViewCS;

/** The "client" object the cloud-storage H5 page calls: the account's H5 auth info and the device's serial. */
public class AndroidJsUtil {
    private final WebViewCS mActivity;

    public AndroidJsUtil(WebViewCS activity) {
        this.mActivity = activity;
    }

    @JavascriptInterface
    public String getAuthInfo() {
        byte[] authInfo = new byte[WebViewCS.H5_AUTH_INFO_SIZE];
        LibImpl.getInstance().getFuncLib().GetH5AuthInfo(authInfo);
        return new String(authInfo).trim();
    }

    /** "0" when the page has no device. */
    @JavascriptInterface
    public String getDeviceSN() {
        PlayerDevice device = mActivity.m_dev;
        return device == null ? "0" : device.m_dev.getDevSN();
    }
}
