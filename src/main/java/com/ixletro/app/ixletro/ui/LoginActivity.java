/*
 * Signs in two ways. A password sign-in validates the fields, shows a progress dialog, runs signIn
 * on a worker thread and hands the code back as message 9100 to handleMessage, which opens the
 * main screen or shows the error. A WeChat sign-in sends an auth request and resets
 * WXEntryActivity.retLogin to -1; when this screen resumes with that request out and retLogin 0,
 * it reads the user the SDK now holds, saves it and opens the main screen. g_bLoginActivityOpened
 * is true from onCreate to onDestroy.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.comm.PushUtils;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.lenovo.R;
import com.ixletro.app.lenovo.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sign-in with user name and password through the SDK; on success the account is saved and the
 * main screen opens.
 */
public class LoginActivity extends TpsBaseActivity {
    /** True while a LoginActivity exists. */
    public static boolean g_bLoginActivityOpened = false;
    /**
     * Any other what reaching handleMessage is ignored.
     */
    private static final int MSG_LOGIN_RESULT = 9100;

    private EditText mEtUsername;
    private EditText mEtPassword;
    private ProgressDialog mTipDlg;
    /**
     * A WeChat auth request is out; WXEntryActivity signs in with its code before this screen
     * resumes, and leaves 0 in its retLogin only when that sign-in succeeded.
     */
    private boolean mWxAuthSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        g_bLoginActivityOpened = true;
        setContentView(R.layout.activity_login);
        mEtUsername = findViewById(R.id.login_username);
        mEtPassword = findViewById(R.id.login_password);
        // The saved name is prefilled; null leaves the field empty.
        String user = Global.getLoginUsername();
        if (user != null) {
            mEtUsername.setText(user);
        }
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogin();
            }
        });
        View weixin = findViewById(R.id.login_weixin);
        // Shown only when the WeChat app's package is installed, which is checked through the
        // package manager.
        weixin.setVisibility(isWeixinAvilible(this) ? View.VISIBLE : View.GONE);
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IWXAPI api = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WECHAT_APP_ID", false);
                api.registerApp("YOUR_WECHAT_APP_ID");
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "login";
                WXEntryActivity.retLogin = -1; // no reply yet
                // The result of sendReq is kept, so a request that did not go out never lets
                // onResume take over a session.
                mWxAuthSent = api.sendReq(req);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A cancelled or failed reply must not take a session the SDK held before as its own.
        if (!mWxAuthSent || WXEntryActivity.retLogin != 0) {
            return;
        }
        // The SDK writes into 64-byte buffers; unwritten bytes stay zero, and trim drops them
        // because it strips every char up to U+0020.
        byte[] byID = new byte[64];
        byte[] bySession = new byte[64];
        byte[] byUser = new byte[64];
        LibImpl.getInstance().getFuncLib().GetUserIDInfo(byID, bySession, byUser);
        String user = new String(byUser).trim();
        // With no user name the flag stays set, so a later resume reads the SDK again.
        if (user.length() > 0) {
            mWxAuthSent = false;
            Global.saveLoginUsername(user);
            // This path stores no password; m_loginType is 1 here and 0 in signIn.
            Global.saveLoginPassword("");
            Global.m_loginType = 1;
            Global.m_spu_login.saveSharedPreferences("is_weixin_login", true);
            Global.m_spu_login.saveSharedPreferences("is_modify", LibImpl.getInstance().getFuncLib().GetThirdLoginIsModify());
            startActivity(new Intent(this, MainActivity2.class));
            finish();
        }
    }

    private void onLogin() {
        final String user = gStr(R.id.login_username);
        final String pwd = gStr(R.id.login_password);
        // The user name is checked before the password; the first empty field gets the only toast.
        if (user.length() == 0) {
            toast(R.string.register_user_null);
            return;
        }
        if (pwd.length() == 0) {
            toast(R.string.register_password_null);
            return;
        }
        hideInputPanel(null);
        if (mTipDlg == null) {
            mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        }
        mTipDlg.show(30000);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // signIn blocks on the SDK, so it runs here and its result goes back through
                // m_handler.
                int ret = signIn(user, pwd);
                m_handler.obtainMessage(MSG_LOGIN_RESULT, ret, 0).sendToTarget();
            }
        }).start();
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg.what != MSG_LOGIN_RESULT) {
            return;
        }
        if (mTipDlg != null) {
            mTipDlg.dismiss();
        }
        // A non-zero code keeps the user on this screen, with its text from ConstantImpl.
        if (msg.arg1 != 0) {
            toast(ConstantImpl.getLoginErrText(msg.arg1));
            return;
        }
        startActivity(new Intent(this, MainActivity2.class));
        finish();
    }

    /** Signs in through the SDK; on success saves the account and the login preferences. Blocks. */
    static int signIn(String user, String pwd) {
        int ret = LibImpl.getInstance().getFuncLib().LoginAgent(user, pwd, Global.getAppVersion(), PushUtils.getPushAbility(Global.m_ctx));
        // Only a successful sign-in overwrites the saved account, so a failed try keeps the
        // previous name and password.
        if (ret == 0) {
            Global.saveLoginUsername(user);
            Global.saveLoginPassword(pwd);
            Global.m_loginType = 0;
            Global.m_spu_login.saveSharedPreferences("is_weixin_login", false);
            // Password logins store is_modify 0; the WeChat path stores what GetThirdLoginIsModify
            // returns.
            Global.m_spu_login.saveSharedPreferences("is_modify", 0);
        }
        return ret;
    }

    private static boolean isInstalled(Context ctx, String pkg) {
        try {
            ctx.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeixinAvilible(Context ctx) {
        return isInstalled(ctx, "com.tencent.mm");
    }

    public static boolean isAliPayInstalled(Context ctx) {
        return isInstalled(ctx, "com.eg.android.AlipayGphone");
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, mirroring onCreate where it is set.
        g_bLoginActivityOpened = false;
        super.onDestroy();
    }
}
