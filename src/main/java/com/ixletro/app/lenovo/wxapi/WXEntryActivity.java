/*
 * Receives WeChat SDK callbacks after the user finishes an authorisation or share in WeChat, and
 * exchanges a successful authorisation code for a login through the native function library. Both
 * onCreate and onNewIntent pass the incoming intent to the IWXAPI, which calls back onReq or
 * onResp on this activity. onResp stores the outcome in the static retLogin and shows a toast on
 * failure. On a failed result it reopens LoginActivity unless that activity is already open, and
 * then it finishes. A static counter shared across instances tracks counted login failures.
 */
package com.ixletro.app.lenovo.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.comm.PushUtils;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.LoginActivity;
import com.ixletro.app.ixletro.ui.ProgressDialog;
import com.ixletro.app.ixletro.ui.TpsBaseActivity;
import com.ixletro.app.ixletro.ui.WelcomeActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends TpsBaseActivity implements IWXAPIEventHandler {
    public static String TAG = "com.ixletro.app.lenovo.wxapi.WXEntryActivity";
    /**
     * Static, so the last login result is shared by all instances and outlives this one;
     * LoginActivity reads it when it resumes.
     */
    public static int retLogin;

    /**
     * Created in onCreate, and handleIntent dereferences it, so onNewIntent depends on onCreate
     * having run first.
     */
    private IWXAPI api;
    /**
     * Static, so the count survives across activity instances; it returns to 0 on a successful
     * login or after the SSL agent is re-initialised.
     */
    private static int m_login_failure_counts = 0;
    private ProgressDialog mTipDlg;
    /**
     * Set in onCreate; onResp checks it for null before showing any toast.
     */
    public WXEntryActivity m_this = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.i("Weixin", "WXEntryActivity onCreate");
        // This registration is undone by removeHandler, which is called both at the end of an auth
        // response and in onDestroy.
        LibImpl.getInstance().addHandler(this.m_handler);
        this.m_this = this;
        this.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        try {
            // A malformed intent that throws here is caught, so the activity still starts.
            this.api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("Weixin", "WXEntryActivity onNewIntent");
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls return this newest intent, not the
        // one that created the activity.
        setIntent(intent);
        this.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.i("WXEntryActivity", "onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i("Weixin", "resp.getType:" + baseResp.getType());
        // Only auth responses lead to a login. Share responses just finish, and any other type
        // leaves the activity open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            int errCode = resp.errCode;
            if (errCode == 0) {
                String code = resp.code;
                String state = resp.state;
                String lang = resp.lang;
                String country = resp.country;
                String appVersion = Global.getAppVersion();
                // The one-time code from WeChat is exchanged here. The branches below treat 0 as
                // success.
                retLogin = LibImpl.getInstance().getFuncLib().LoginByThirdSoftAgent("wechat", "app", code, "usee", appVersion, PushUtils.getPushAbility(getApplicationContext()));
                // Failures count only while this activity is on top, and results of -105 and -122
                // are not counted. For example, three counted failures move the counter 1, 2, 3,
                // and the third one resets it to 0 and triggers initExSSLAgent(3).
                if (isTopActivity(WXEntryActivity.class.getName())) {
                    if (retLogin != 0 && retLogin != -105 && retLogin != -122) {
                        m_login_failure_counts++;
                        // Re-initialise the SSL agent after three consecutive login failures
                        if (m_login_failure_counts >= 3) {
                            m_login_failure_counts = 0;
                            Log.e(TAG, "LoginByThirdSoftAgent error initExSSLAgent");
                            LibImpl.getInstance().getFuncLib().initExSSLAgent(3);
                        }
                    }
                }
                Log.i("Weixin", "LoginByThirdSoftAgent ret:" + retLogin);
                if (this.m_this != null) {
                    if (retLogin != 0) {
                        this.m_this.toast(ConstantImpl.getLoginByThirdSoftErrText(retLogin));
                    }
                }
                Log.i("Weixin", "errCode = " + errCode + " state:" + state + " lang:" + lang + " country:" + country + " appVer:" + appVersion);
            } else {
                // Storing WeChat's non-zero error code in retLogin makes the check below treat it
                // as a failed login.
                retLogin = errCode;
                if (this.m_this != null) {
                    this.m_this.toast(T(Integer.valueOf(R.string.wexin_login_failure)) + "(" + errCode + ")");
                }
                Log.i("Weixin", "errCode = " + errCode);
            }
            // Any non-zero result, from WeChat or from the native login, sends the user back to
            // the login screen.
            if (retLogin != 0) {
                WelcomeActivity.bGoToLogin = true;
                if (!LoginActivity.g_bLoginActivityOpened) {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    // The extra carries the result code to LoginActivity. The guard above prevents
                    // opening a second LoginActivity.
                    intent.putExtra("wx_login_ret", retLogin);
                    // CLEAR_TOP, together with REORDER_TO_FRONT, brings an existing LoginActivity
                    // forward instead of stacking a new one; NEW_TASK is set as well.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            } else {
                m_login_failure_counts = 0;
            }
            LibImpl.getInstance().removeHandler(this.m_handler);
            finish();
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        LibImpl.getInstance().removeHandler(this.m_handler);
        super.onDestroy();
    }

    /** Resolves a string resource id or passes a string through; anything else yields "". */
    public static String T(Object obj) {
        if (obj instanceof Integer) {
            return Global.m_res.getString(((Integer) obj).intValue());
        }
        return obj instanceof String ? (String) obj : "";
    }

    @Override
    public void toast(Object obj) {
        final String message = T(obj);
        // Off the main looper, the toast is posted to the UI thread. Both paths use the global
        // context rather than this activity.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Global.m_ctx, message, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(Global.m_ctx, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        // Takes a pooled Message tied to m_handler, fills its fields and queues it on that
        // handler.
        Message message = this.m_handler.obtainMessage();
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.what = what;
        message.obj = obj;
        this.m_handler.sendMessage(message);
    }
}
