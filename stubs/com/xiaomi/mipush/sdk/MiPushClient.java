package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collections;
import java.util.UUID;

/**
 * Stand-in for the Xiaomi push SDK's client (the SDK is not served; reaches no network).
 * registerPush gives this install a registration id of its own, kept across starts, and reports
 * the result to the app's PushMessageReceiver by broadcast, as the SDK does after registering.
 */
public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage(COMMAND_REGISTER, 70000001L, "appId or appKey is empty",
                    Collections.<String>emptyList());
        } else {
            SharedPreferences sp = context.getSharedPreferences("mipush_client", Context.MODE_PRIVATE);
            String regId = sp.getString("reg_id:" + appId, null);
            if (regId == null) {
                regId = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("reg_id:" + appId, regId).apply();
            }
            result = new MiPushCommandMessage(COMMAND_REGISTER, 0L, null, Collections.singletonList(regId));
        }
        Logger.log("registerPush appId:" + appId + " result:" + result.getResultCode());
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, result);
        context.sendBroadcast(intent);
    }
}
