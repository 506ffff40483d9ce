package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the vivo push SDK's client (the SDK is not served; reaches no network). Push is
 * supported when the phone carries vivo's push service; turning push on succeeds only then.
 */
public class PushClient {
    private static final String PUSH_SERVICE_PACKAGE = "com.vivo.pushservice";
    private static PushClient sInstance;

    private final Context mContext;
    private boolean mInitialized;

    private PushClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushClient(context);
        }
        return sInstance;
    }

    public void initialize() {
        mInitialized = true;
    }

    public boolean isSupport() {
        try {
            mContext.getPackageManager().getPackageInfo(PUSH_SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void turnOnPush(IPushActionListener listener) {
        // 101: not initialised; 102: no push service on this phone.
        int state = !mInitialized ? 101 : (isSupport() ? 0 : 102);
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }
}
