package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;
import com.ixletro.app.ixletro.comm.PushUtils;
import com.ixletro.cloud.tuya.utils.TuyaSDK;
import com.ixletro.app.lenovo.R;

/**
 * The launcher: sets up the app, then signs in with the saved account and opens the main screen,
 * or opens the login screen when there is no saved account or a sign-in was asked for.
 */
public class WelcomeActivity extends TpsBaseActivity {
    /** Set after a failed WeChat sign-in: open LoginActivity instead of signing in. */
    public static boolean bGoToLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Xiaomi push on MIUI: its registration result sets the push token. vivo push on vivo ROMs.
        String rom = PushUtils.checkRomType();
        if (rom.equals(PushUtils.E_MIUI)) {
            PushUtils.setPushType("xm");
            PushUtils.openMIUIPush(getApplicationContext());
        } else if (rom.equals(PushUtils.E_VIVO)) {
            PushUtils.setPushType("vi");
            PushUtils.initVivoPush(getApplicationContext());
        }
        if (!Global.isHintPrivacyPolicy()) {
            login();
            return;
        }
        // First run: the privacy dialog's button calls login().
        final View root = findViewById(android.R.id.content);
        root.post(new Runnable() {
            @Override
            public void run() {
                ActivityUtil.showHelpDialog_PrivacyPolicy(root, WelcomeActivity.this, R.string.devices_privacy_title, R.string.devices_privacy_content);
            }
        });
    }

    /** After a push alarm reached the running app: fetch the Tuya devices' cloud alarms as well. */
    public static void tuyaAlarmProcess() {
        if (TuyaSDK.mIsLoginSuccess && Global.hasTuyaDeviceInDeviceList()) {
            Global.getTuyaDeviceCloudAlarm(1, null, 0, true, 0, 0, 0);
        }
    }

    public void login() {
        final String user = Global.getLoginUsername();
        final String pwd = Global.getLoginPassword();
        if (bGoToLogin || user == null || isNullStr(pwd)) {
            bGoToLogin = false;
            handleMessage(this.m_handler.obtainMessage(UI_CONSTANT.GO_TO_LOGIN_ACTIVITY));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret = LoginActivity.signIn(user, pwd);
                m_handler.sendEmptyMessage(ret == 0 ? UI_CONSTANT.GO_TO_MAIN_ACTIVITY : UI_CONSTANT.GO_TO_LOGIN_ACTIVITY);
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == UI_CONSTANT.GO_TO_MAIN_ACTIVITY) {
            startActivity(new Intent(this, MainActivity2.class));
            finish();
        } else if (msg.what == UI_CONSTANT.GO_TO_LOGIN_ACTIVITY) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }
}
