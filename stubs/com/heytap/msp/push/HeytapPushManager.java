package com.heytap.msp.push;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the OPPO (HeyTap) push SDK's manager (the SDK is not served; reaches no network).
 * Push is supported when init has run and the phone carries an OPPO push service.
 */
public class HeytapPushManager {
    private static final String[] PUSH_SERVICE_PACKAGES = {"com.coloros.mcs", "com.heytap.mcs"};
    private static Context sContext;

    public static void init(Context context, boolean debug) {
        sContext = context.getApplicationContext();
    }

    public static boolean isSupportPush() {
        if (sContext == null) {
            return false;
        }
        for (String pkg : PUSH_SERVICE_PACKAGES) {
            try {
                sContext.getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // try the next name
            }
        }
        return false;
    }
}
