package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;

/**
 * A device setting screen that opens with its title and back button for the device given in
 * Constant.EXTRA_DEVICE_ID.
 */
public abstract class SettingTargetActivity extends TpsBaseActivity {

    /** The title of the screen. */
    protected abstract int titleRes();

    /** The screen's layout, with the title bar. */
    protected int layoutRes() {
        return R.layout.setting_ui_target;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes());
        ((TextView) findViewById(R.id.tvTitle)).setText(titleRes());
        findViewById(R.id.btnLeft_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
