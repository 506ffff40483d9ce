/*
 * Shows a one-key defence page whose title is the alias of the device named by the intent, with a
 * back button that closes it.
 */
package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.lenovo.R;

/** One-key defence of a camera channel (Constant.EXTRA_DEVICE_ID): title and back. */
public class SettingUI_OneKeyDefense extends TpsBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_ui_one_key_defense);
        // A missing id is passed to Global.getDeviceAlias as null.
        String devId = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        ((TextView) findViewById(R.id.tvTitle)).setText(Global.getDeviceAlias(devId));
        // The back button only finishes the activity; nothing is saved.
        findViewById(R.id.btnLeft_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
