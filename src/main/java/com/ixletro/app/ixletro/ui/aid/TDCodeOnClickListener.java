package com.ixletro.app.ixletro.ui.aid;

import android.app.Activity;
import android.content.Intent;

/**
 * Takes the QR scanner's result (request code 0x1fff) and hands the scanned text on; also tells
 * whether a text is a device-share link.
 */
public class TDCodeOnClickListener {
    /** Request code the scanner is started with. */
    public static final int REQUEST_CODE = 0x1fff;
    /** Extra of the scanner's result Intent that holds the scanned text. */
    public static final String RESULT_KEY = "TDCodeResult";
    /** Start of every device-share link (see ShareDeviceLinkActivity). */
    public static final String SHARE_LINK_PREFIX = "http://share.vendor.example/share/index.html?";

    public interface TDCodeInterface {
        void handleData(String data);
    }

    private final TDCodeInterface mCallback;

    public TDCodeOnClickListener(TDCodeInterface callback) {
        this.mCallback = callback;
    }

    /** Passes the scanned text of a successful scan on; every other activity result is ignored. */
    public void tdCodeRecv(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String text = data.getStringExtra(RESULT_KEY);
        if (text != null) {
            mCallback.handleData(text);
        }
    }

    public static boolean isRightShareCode(String link) {
        return link != null && link.startsWith(SHARE_LINK_PREFIX);
    }
}
