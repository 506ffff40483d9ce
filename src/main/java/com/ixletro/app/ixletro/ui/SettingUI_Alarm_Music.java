package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

/**
 * Alarm sound settings of a device: opens with its title and back button for the device given in
 * Constant.EXTRA_DEVICE_ID.
 */
public class SettingUI_Alarm_Music extends TpsBaseActivity {

    String m_device_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_ui_target);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.alarm_music);
        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        ((MyRelativeLayout) findViewById(R.id.btnLeft_rl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
