/*
 * Shows the signed-in account's name and, for third-party (WeChat) logins, hints and entry points
 * for changing the name or password, then routes taps to those screens and handles logout.
 * loadData copies the is_weixin_login and is_modify preferences into fields, and the click
 * handlers branch on those fields. Logout runs in stages: after the user confirms, local login
 * state is cleared on the UI thread. A worker thread then deletes the stored push token through
 * FunclibAgent and calls MainActivity2.m_this.logout(). Finally the UI thread closes the main
 * screen, opens LoginActivity and finishes this one.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.comm.PushUtils;
import com.ixletro.app.ixletro.ui.ext.MyTipDialog;
import com.ixletro.cloud.tuya.utils.TuyaSDK;

import ipc.android.sdk.impl.FunclibAgent;

public class UserInfoActivity extends TpsBaseActivity {

    /**
     * Set in onCreate so UserInfoActivity_ModifyUsername can call loadData after a rename; it is
     * null while this screen is not open.
     */
    public static UserInfoActivity instance = null;
    /**
     * Progress dialog for logout; created in sure() and dismissed by the runnable posted back once
     * the worker thread is done.
     */
    ProgressDialog mExitTipDlg;
    /**
     * Copy of the is_weixin_login preference as last read by loadData; decides which password
     * screen opens.
     */
    private boolean loginByWeixin = false;
    private int isModify = 0; //添加第三方是否已经改过登录密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        setContentView(R.layout.userinfo);

        initWidget();
    }

    private void initWidget() {

        findViewById(R.id.btnLeft_rl).setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Fills loginByWeixin and isModify, which the click handlers below read when tapped.
        loadData();

        findViewById(R.id.more_modifypwd_button_rl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Third-party accounts go straight to setting a new password; other accounts first
                // pass through UserInfoActivity_VerifyPassword.
                if (loginByWeixin) {
                    Intent intent = new Intent(UserInfoActivity.this, UserInfoActivity_ModifyPassword.class);
                    UserInfoActivity.this.startActivity(intent);
                } else {
                    Intent intent = new Intent(UserInfoActivity.this, UserInfoActivity_VerifyPassword.class);
                    UserInfoActivity.this.startActivity(intent);

                }

            }
        });

        findViewById(R.id.more_username_button_rl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Renaming opens only for a third-party login whose is_modify flag is 1; for
                // example loginByWeixin true with isModify 0 makes the tap do nothing.
                if (loginByWeixin && isModify == 1) {
                    Intent intent = new Intent(UserInfoActivity.this, UserInfoActivity_ModifyUsername.class);
                    UserInfoActivity.this.startActivity(intent);
                }
            }
        });
        final Button exitButton = findViewById(R.id.more_exit_button);
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBtnLogout();
            }
        });

        // Dims the background to alpha 150 while pressed and restores 255 on release or cancel;
        // mutate() keeps the alpha change on this button's own drawable state. Returning false
        // lets the click listener still get the tap.
        exitButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    exitButton.getBackground().mutate().setAlpha(150);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    exitButton.getBackground().mutate().setAlpha(255);
                }
                return false;
            }
        });
    }

    /**
     * Public so the rename screen can refresh this one. It only ever sets views VISIBLE or
     * INVISIBLE and never reverts them, so views changed by an earlier call keep that state on a
     * later call with different flags.
     */
    public void loadData() {

        loginByWeixin = Global.m_spu_login.loadBooleanSharedPreference("is_weixin_login", false);
        isModify = Global.m_spu_login.loadIntSharedPreference("is_modify", 0);
        if (loginByWeixin) {
            findViewById(R.id.more_weixin_modifyusr_hint).setVisibility(View.VISIBLE);

            if (isModify == 1) {
                findViewById(R.id.more_username_imageview).setVisibility(View.VISIBLE);
                findViewById(R.id.more_weixin_modifypwd).setVisibility(View.INVISIBLE);
            }
        }

        ((TextView) findViewById(R.id.tvTitle)).setText(mResources.getString(R.string.more_user_personal_info));

        // Shows the current saved username, which is the value a successful rename writes back.
        String loginUsername = Global.getLoginUsername();
        ((TextView) findViewById(R.id.more_username_button)).setText(loginUsername);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /**
     * Nothing happens until the user confirms; cancel() is empty.
     */
    private void onBtnLogout() {

        MyTipDialog.popDialog(this, R.string.dlg_app_logout_sure_tip, R.string.sure, R.string.cancel, new MyTipDialog.IDialogMethod() {
            @Override
            public void sure() {

                // login type 1: third-party (WeChat) login
                if (1 == Global.m_loginType) {
                    // Only type 1 logins lose the saved password and the is_weixin_login flag;
                    // other login types keep their saved password.
                    Global.saveLoginPassword("");
                    Global.m_spu_login.saveSharedPreferences("is_weixin_login", false);
                }
                // Runs on the UI thread before the worker starts, so Tuya, the cached message
                // lists and the push type are reset before any network call.
                clearGlobalFlag();

                mExitTipDlg = new ProgressDialog(UserInfoActivity.this, R.string.dlg_app_logout_tip);
                mExitTipDlg.show(20000);

                // The token deletion and the MainActivity2 logout run on a worker thread; the
                // screen changes afterwards are posted back with runOnUiThread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String oldLoginAccount = Global.getLoginUsername();
                        if (oldLoginAccount != null) {
                            String token = Global.m_spu_login.loadStringSharedPreference("offline_push_token");
                            // The token is cleared locally only when DeleteUserToken returns 0; on
                            // any other result it stays saved.
                            if (token != null && !token.equalsIgnoreCase("")) {
                                // 删除旧的账号的token
                                int ret = FunclibAgent.getInstance().DeleteUserToken(oldLoginAccount, token, 1);
                                Log.e("SPush", "onBtnLogout DeleteUserToken oldLoginAccount:" + oldLoginAccount + " ret:" + ret);
                                if (0 == ret) {
                                    Global.m_spu_login.saveSharedPreferences("offline_push_token", "");
                                }
                            }
                        }
                        // Called whether or not the token deletion succeeded.
                        MainActivity2.m_this.logout();

                        runOnUiThread(new Runnable() {
                            public void run() {
                                mExitTipDlg.dismiss();

                                // Closes the main screen, then opens the login screen and closes
                                // this one.
                                MainActivity2.m_this.finish();

                                Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                                startActivity(intent);

                                UserInfoActivity.this.finish();
                            }
                        });
                    }

                });

                thread.start();
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Resets state tied to the signed-in account: logs out of TuyaSDK, empties the alarm and
     * cloud-record message lists, blanks the push type and marks Tuya as not logged in.
     */
    private void clearGlobalFlag() {
        TuyaSDK.logout();

        AlarmFragment2.m_data.m_lstMessage.clear();
        NvrRecordCloud.m_data.m_lstMessage.clear();
        PushUtils.setPushType("");
        TuyaSDK.mIsLoginSuccess = false;
    }

}
