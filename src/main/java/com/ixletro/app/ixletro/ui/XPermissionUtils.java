package com.ixletro.app.ixletro.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

/**
 * Runtime permission requests with a listener per request code. The activity forwards its
 * onRequestPermissionsResult here, which calls the listener stored for that code.
 */
public class XPermissionUtils {
    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    private static final SparseArray<OnPermissionListener> sListeners = new SparseArray<>();

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions,
                                          OnPermissionListener listener) {
        sListeners.put(requestCode, listener);
        activity.requestPermissions(permissions, requestCode);
    }

    /** Granted only when every requested permission was granted; an empty result is a denial. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OnPermissionListener listener = sListeners.get(requestCode);
        if (listener == null) {
            return;
        }
        sListeners.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }
}
