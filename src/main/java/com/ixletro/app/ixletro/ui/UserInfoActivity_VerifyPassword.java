/*
 * Shows a password box and compares the typed text with the stored login password. A match hides
 * the keyboard, opens the next screen and closes this one. A mismatch shows an error and stays on
 * the page.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.Global;

/**
 * Asks for the current account password before UserInfoActivity_ModifyPassword, which sends the
 * stored password as the old one.
 */
public class UserInfoActivity_VerifyPassword extends TpsBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_verify_password);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.more_verify_password);

        findViewById(R.id.add_device_back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing so it is not left open when the screen
                // closes.
                hideInputPanel(null);
                finish();
            }
        });

        final EditText password = findViewById(R.id.device_add_password);
        findViewById(R.id.device_add_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison is exact with no trimming, so a trailing space fails the check.
                if (!password.getText().toString().equals(Global.getLoginPassword())) {
                    toast(R.string.more_old_pwd_error);
                    return;
                }
                hideInputPanel(null);
                startActivity(new Intent(UserInfoActivity_VerifyPassword.this, UserInfoActivity_ModifyPassword.class));
                // Finishing removes this step from the back stack, so Back from the next screen
                // does not return here.
                finish();
            }
        });
    }
}
