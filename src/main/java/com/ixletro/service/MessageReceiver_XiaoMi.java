/*
 * Xiaomi push receiver that forwards alarm notifications to LibImpl and records the push token.
 * What a notification click does depends on MainActivity2.m_this. If it is set, the title and
 * description go straight to onMsgAlarmFromPush, followed by WelcomeActivity.tuyaAlarmProcess.
 * Otherwise WelcomeActivity is started with the mi_link extra. Every arrival is forwarded to
 * LibImpl regardless of activity state. A successful registration stores the token through
 * PushUtils, while pass-through messages and command results are only logged.
 */
package com.ixletro.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixletro.app.ixletro.comm.PushUtils;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.MainActivity2;
import com.ixletro.app.ixletro.ui.WelcomeActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MessageReceiver_XiaoMi extends PushMessageReceiver{

    public static final String LogTag = "SPush" ;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage)
    {
        Log.e(LogTag, "onReceivePassThroughMessage");
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        String title = miPushMessage.getTitle();
        String description = miPushMessage.getDescription();
        // A non-null static activity reference is taken to mean the UI is running, so the alarm is
        // handled in place instead of relaunching.
        if(MainActivity2.m_this != null){
            LibImpl.getInstance().onMsgAlarmFromPush(title, description);
            WelcomeActivity.tuyaAlarmProcess();
        }else{
            // If the extras map has no mi_link key, get returns null and the custom extra is null.
            String custom = miPushMessage.getExtra().get("mi_link");
            Intent intent = new Intent(context, WelcomeActivity.class);
            // A receiver's Context is not an Activity, and starting an activity from it without
            // FLAG_ACTIVITY_NEW_TASK throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("custom", custom);
            context.startActivity(intent);
        }
        Log.e(LogTag, "onNotificationMessageClicked title:"+title+" description:" + description);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        String title = miPushMessage.getTitle();
        String description = miPushMessage.getDescription();
        // Arrivals are forwarded unconditionally. A notification that arrives and is then clicked
        // while MainActivity2.m_this is set therefore reaches onMsgAlarmFromPush twice.
        LibImpl.getInstance().onMsgAlarmFromPush(title, description);
        Log.e(LogTag, "onNotificationMessageArrived title:"+title+" description:" + description);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // Only result code 0 counts as success, and the first command argument is then taken as
        // the push token.
        if(miPushCommandMessage.getResultCode() == 0L) {
            Log.e("TPush", "!XM get token");
            PushUtils.setPushToken(miPushCommandMessage.getCommandArguments().get(0));
        }else {
            Log.e(LogTag, "onReceiveRegisterResult failure, reason:" + miPushCommandMessage.getReason());
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.e(LogTag, "onCommandResult");
    }
}
