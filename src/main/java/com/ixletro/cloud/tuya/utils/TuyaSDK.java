/*
 * Static holder for device-binding mode constants, a login token and push-alias registration for
 * the device account. login copies a token from the native library's user-info buffers into
 * mToken, which startActivateByQRCode checks. Push registration and unregistration branch on the
 * type string from PushUtils. The public flag mIsLoginSuccess gates logout, registration and
 * device listing, and most entry points first require Global.hasTuyaDeviceInDeviceList.
 */
package com.ixletro.cloud.tuya.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.comm.PushUtils;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.MainActivity2;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.IOException;

public class TuyaSDK {
    /**
     * Mode values for startActivate; only TUYA_DEVICE_BIND_QR (1) is dispatched further.
     */
    public static final int TUYA_DEVICE_BIND_EZ = 0;
    public static final int TUYA_DEVICE_BIND_QR = 1;
    public static final int TUYA_DEVICE_BIND_SOUND = 2;
    public static final int TUYA_DEVICE_BIND_AP = 3;
    public static final int TUYA_DEVICE_BIND_LAN = 4;

    /**
     * Package-private; written by login and checked by startActivateByQRCode.
     */
    static String mToken;
    public static String mUid;
    public static long mHomeId;

    public static String mQRCodeUrl;
    /**
     * Read as the gate for logout, tuyaRegisterDevice and getDeviceList.
     */
    public static boolean mIsLoginSuccess;

    public static void login() {
        Log.i("tuya_tps", "login start...");
        if (!Global.hasTuyaDeviceInDeviceList()) {
            Log.e("tuya_tps", "login error, no tuya device!");
            return;
        }

        // The native call fills fixed 64-byte buffers. trim strips the zero-byte padding, because
        // NUL is below U+0020; for example, 20 token bytes followed by 44 zero bytes give a
        // 20-character string.
        byte[] byID = new byte[64];
        byte[] bySession = new byte[64];
        byte[] byToken = new byte[64];
        LibImpl.getInstance().getFuncLib().GetUserIDInfo(byID, bySession, byToken);

        mToken = new String(byToken).trim();
    }

    public static void logout() {
        if (!mIsLoginSuccess) {
            Log.e("tuya_tps", "logout not need, return");
            return;
        }

        // deleteInstanceId blocks and may throw IOException, which is only logged.
        if (PushUtils.getPushType().equalsIgnoreCase("fcm")) {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId();
            } catch (IOException ex) {
                Log.e("tuya_tps", "logout FirebaseInstanceId:" + ex.toString());
            }
        } else if (PushUtils.getPushType().equalsIgnoreCase("um")) {        // 友盟推送解绑涂鸦账户
            tuyaUnregisterDeviceUmeng();
        }
    }

    // 注册涂鸦推送
    public static void tuyaRegisterDevice() {
        if (!Global.hasTuyaDeviceInDeviceList()) {
            Log.e("tuya_tps", "tuyaRegisterDevice error, no tuya device!");
            return;
        }

        // The checks run in this order: device present, push type, push token, login. Each failure
        // returns after logging.
        String type = PushUtils.getPushType();
        String token = PushUtils.getPushToken();
        if (TextUtils.isEmpty(type)) {
            Log.i("tuya_tps", "tuyaRegisterDevice type is null!");
            return;
        }

        if (TextUtils.isEmpty(token)) {
            Log.i("tuya_tps", "tuyaRegisterDevice token is null!");
            return;
        }

        if (!mIsLoginSuccess) {
            Log.i("tuya_tps", "tuyaRegisterDevice error, is not login!");
            return;
        }

        Log.i("tuya_tps", "tuyaRegisterDevice start... type:" + type);

        // Only "um" registers here; the other listed types are accepted silently, and unknown
        // types log an error.
        if (type.equalsIgnoreCase("hw")) {
        } else if (type.equalsIgnoreCase("xm")) {
        } else if (type.equalsIgnoreCase("op")) {
        } else if (type.equalsIgnoreCase("vi")) {
        } else if (type.equalsIgnoreCase("fcm")) {
        } else if (type.equalsIgnoreCase("um")) {
            tuyaRegisterDeviceUmeng();
        } else {
            Log.e("tuya_tps", "tuyaRegisterDevice not support push!");
        }
    }

    private static void tuyaRegisterDeviceUmeng() {      // UMENG 设置
        String alias = Global.getLoginUsername();
        if (alias != null && !alias.isEmpty()) {
            PushAgent pushAgent = PushAgent.getInstance(Global.m_ctx);
            // The alias type string must match the one given to deleteAlias so unbinding finds it;
            // the result arrives later in the callback, and only failure is logged.
            pushAgent.setAlias(alias, "TUYA_SMART", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean success, String message) {
                    if (!success) {
                        Log.e("tuya_tps", "tuyaRegisterDeviceUmeng setAlias failure! message:" + message);
                    }
                }
            });
        } else {
            Log.i("tuya_tps", "tuyaRegisterDeviceUmeng register failure!!! alias is null");
        }
    }

    private static void tuyaUnregisterDeviceUmeng() {      // UMENG 设置
        Log.i("tuya_tps", "tuyaUnregisterDeviceUmeng...");

        String alias = Global.getLoginUsername();
        // Mirrors tuyaRegisterDeviceUmeng with the same username alias and type, so it undoes that
        // binding.
        if (alias != null && !alias.isEmpty()) {
            PushAgent pushAgent = PushAgent.getInstance(Global.m_ctx);
            pushAgent.deleteAlias(alias, "TUYA_SMART", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean success, String message) {
                    if (success) {
                        Log.i("tuya_tps", "tuyaUnregisterDeviceUmeng success message:" + message);
                    } else {
                        Log.e("tuya_tps", "tuyaUnregisterDeviceUmeng failure message:" + message);
                    }
                }
            });
        } else {
            Log.i("tuya_tps", "tuyaUnregisterDeviceUmeng register failure!!! alias is null");
        }
    }

    public static void startActivate(Context context, int mode, String ssid, String password) {
        Log.i("tuya_tps", "ITuyaSmartActivatorListener start adding device...");
        // Modes other than QR only produce the start log.
        if (mode == TUYA_DEVICE_BIND_QR) {
            startActivateByQRCode(context, mode, ssid, password);
        }
    }

    public static void startActivateByQRCode(Context context, int mode, String ssid, String password) {
        Log.i("tuya_tps", "startActivateByQRCode start adding device...");
        // A missing token, from login not having run or from no matching device, is only logged.
        if (mToken == null || mToken.isEmpty()) {
            Log.e("tuya_tps", "startActivateByQRCode mToken is null!");
        }
    }

    public static void getDeviceList() {
        if (!Global.hasTuyaDeviceInDeviceList()) {
            Log.e("tuya_tps", "getDeviceList error, no tuya device!");
            return;
        }

        // Calls login when the flag is unset, which refreshes mToken.
        if (!mIsLoginSuccess) {
            Log.i("tuya_tps", "getDeviceList error not login!");
            login();
        }
    }

    public static void toast(Object msg) {
        // The message is dropped when no MainActivity2 instance is held.
        if (MainActivity2.m_this != null) {
            MainActivity2.m_this.toast(msg);
        }
    }

    private static void createTuyaPushChannel() {
        // NotificationChannel exists only from API 26; the ids and names pair by index.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String[] channelIds = {
                    "tuya_common",
                    "tuya_shortbell",
            };

            final String[] channelNames = {
                    Global.m_res.getString(R.string.tuya_push_common),
                    Global.m_res.getString(R.string.tuya_push_shortbell),
            };
        }
    }

    private static void createNotificationChannel(String channelId, String channelName, String soundUri) {
        // Requires API 26 or higher. The pattern waits 300 ms, vibrates 1000 ms, and repeats once.
        // VISIBILITY_SECRET hides these notifications on the lock screen.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setSound(Uri.parse(soundUri), Notification.AUDIO_ATTRIBUTES_DEFAULT);
        channel.setVibrationPattern(new long[]{300L, 1000L, 300L, 1000L});
        channel.canBypassDnd();
        channel.setBypassDnd(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
    }

    public static void getActivatorToken() {
    }

    public static void stopActivate() {
    }
}
