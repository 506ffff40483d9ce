/*
 * Lets the user set a new account password by typing it twice, with a show/hide toggle on each
 * field. onModifyPassword checks that the two entries match and are not empty. It then stores the
 * locally saved password and the new one in m_oldPwd and m_newPwd. Next it picks a path by the
 * is_weixin_login preference: third-party logins call ModifyThirdLoginPassword with the username
 * and new password, and other logins call ModifyUserPassword with the old and new passwords. Both
 * calls run on a new worker thread. On the normal path the result code becomes a message on the UI
 * thread, and a result of 0 saves the new password and closes the screen.
 */
package com.ixletro.app.ixletro.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;
import com.ixletro.app.ixletro.ui.ext.RegexpEditText;

public class UserInfoActivity_ModifyPassword extends TpsBaseActivity {

    private static final String TAG = UserInfoActivity_ModifyPassword.class.getName();

    private RegexpEditText newPasswordEdit;
    private ImageButton hidePasswordButton;
    /**
     * Static, so the masked/plain state belongs to the class rather than one screen; onCreate
     * resets both flags to true to match the masked fields that initWidget sets up.
     */
    private static boolean bHidePassword;
    private RegexpEditText confirmPasswordEdit;
    private ImageButton hidePasswordButton_sure;
    private static boolean bHidePassword_sure;

    /**
     * Set by onModifyPassword just before a worker thread starts, and read by that thread.
     * m_oldPwd comes from local storage, not from anything typed here.
     */
    private String m_oldPwd;
    private String m_newPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_modify_password);

        bHidePassword = true;
        bHidePassword_sure = true;

        initWidget();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initWidget() {
        findViewById(R.id.add_device_back_rl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideInputPanel(null);
                finish();
            }
        });

        // 输入新密码
        newPasswordEdit = findViewById(R.id.device_add_password);
        // The \w* pattern matches letters, digits and underscore, and also the empty string;
        // emptiness is checked later in onModifyPassword.
        newPasswordEdit.setRegexp("\\w*");
        newPasswordEdit.setRequired(true);
        newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPasswordEdit.setTypeface(Typeface.SANS_SERIF);

        requestFocus(newPasswordEdit);

        hidePasswordButton = findViewById(R.id.register_hide_password);
        final MyRelativeLayout hidePasswordButtonRL = findViewById(R.id.register_hide_password_rl);
        hidePasswordButtonRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips between plain text and masked text, swaps the icon to match and
                // inverts the flag.
                if (bHidePassword) {
                    hidePasswordButton.setImageResource(R.drawable.password_show);
                    newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    bHidePassword = false;
                } else {
                    hidePasswordButton.setImageResource(R.drawable.password_hide);
                    newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    bHidePassword = true;
                }

            }
        });

        newPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit shows the toggle, and afterTextChanged hides it again once the field is
                // empty. For example, typing "a" shows it, and deleting that "a" shows it and then
                // hides it.
                hidePasswordButtonRL.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // getText() is checked for null before its length is read.
                if (null == newPasswordEdit.getText()) {
                    return;
                }
                if (0 == newPasswordEdit.getText().length()) {
                    hidePasswordButtonRL.setVisibility(View.GONE);
                }

            }
        });

        // 确认密码
        confirmPasswordEdit = findViewById(R.id.device_add_password2);
        // Same set-up as the first field: pattern, required, masked by default.
        confirmPasswordEdit.setRegexp("\\w*");
        confirmPasswordEdit.setRequired(true);
        confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPasswordEdit.setTypeface(Typeface.SANS_SERIF);

        hidePasswordButton_sure = findViewById(R.id.register_hide_password2);
        final MyRelativeLayout hidePasswordButtonRL_sure = findViewById(R.id.register_hide_password_rl2);
        hidePasswordButtonRL_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bHidePassword_sure) {
                    hidePasswordButton_sure.setImageResource(R.drawable.password_show);
                    confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    bHidePassword_sure = false;
                } else {
                    hidePasswordButton_sure.setImageResource(R.drawable.password_hide);
                    confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    bHidePassword_sure = true;
                }

            }
        });

        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same show-on-edit, hide-when-empty behaviour as the first field's toggle.
                hidePasswordButtonRL_sure.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (null == confirmPasswordEdit.getText()) {
                    return;
                }
                if (0 == confirmPasswordEdit.getText().length()) {
                    hidePasswordButtonRL_sure.setVisibility(View.GONE);
                }

            }
        });

        Button addButton = findViewById(R.id.device_add_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onModifyPassword();
            }
        });

        // Dims the button to alpha 150 on press and restores 255 on ACTION_UP; returning false
        // keeps the click listener working.
        addButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View modifyPasswordButton = findViewById(R.id.device_add_add);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    modifyPasswordButton.getBackground().mutate().setAlpha(150);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    modifyPasswordButton.getBackground().mutate().setAlpha(255);
                }
                return false;
            }
        });
    }

    /**
     * Checks run in this order: both texts non-null, entries equal, then non-empty. For example,
     * "abc" against "" shows the mismatch message, while two empty fields pass the equality check
     * and show register_password_null.
     */
    private void onModifyPassword() {
        if (null == newPasswordEdit.getText()) {
            return;
        }

        if (null == confirmPasswordEdit.getText()) {
            return;
        }

        String newPassword = newPasswordEdit.getText().toString();
        String newPassword_sure = confirmPasswordEdit.getText().toString();
        if (!newPassword.equals(newPassword_sure)) {

            toast(R.string.more_new_pwd_not_match);
            return;
        }

        if ("".equals(newPassword)) {

            toast(R.string.register_password_null);
            return;
        }

        // The old password is read from local storage, not typed by the user.
        m_oldPwd = Global.getLoginPassword();
        m_newPwd = newPassword;

        // Only the regular path sends m_oldPwd; the third-party call is given just the username
        // and new password.
        if (Global.m_spu_login.loadBooleanSharedPreference("is_weixin_login", false)) {
            modifyThirdLoginPassword();
        } else {
            modifyPwd();
        }
    }

    private void modifyThirdLoginPassword() {

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                final String username = Global.getLoginUsername();
                int ret = LibImpl.getInstance().getFuncLib().ModifyThirdLoginPassword(username, m_newPwd);
                // For every result code, including 0, the message text comes from
                // ConstantImpl.getThirdModifyPwdErrText; the screen closes only on 0, and the
                // saved password is not updated on this path.
                toast(ConstantImpl.getThirdModifyPwdErrText(ret));
                if (ret == 0) {
                    UserInfoActivity_ModifyPassword.this.finish();
                }

            }
        });
        thread.start();
    }

    private void modifyPwd() {

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                // Result codes 0 to 3 each get their own message below, and any other code gets a
                // generic one.
                final int iRet = LibImpl.getInstance().getFuncLib().ModifyUserPassword(m_oldPwd, m_newPwd);

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (0 == iRet) {
                            // Saved only on 0, so a later change on this screen reads it back as
                            // m_oldPwd.
                            Global.saveLoginPassword(m_newPwd);

                            toast(R.string.more_modify_pwd_success);
                            UserInfoActivity_ModifyPassword.this.finish();

                        } else if (1 == iRet) {
                            toast(R.string.more_old_pwd_error);

                        } else if (2 == iRet) {
                            toast(R.string.more_old_pwd_input_null);

                        } else if (3 == iRet) {
                            toast(R.string.more_db_connect_fail);

                        } else {
                            toast(R.string.more_other_error);

                        }
                    }
                });
            }
        });
        thread.start();
    }

}
