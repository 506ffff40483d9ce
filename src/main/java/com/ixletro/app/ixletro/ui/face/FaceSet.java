package com.ixletro.app.ixletro.ui.face;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;
import com.ixletro.app.ixletro.ui.Constant;
import com.ixletro.app.ixletro.ui.TpsBaseActivity;
import com.ixletro.app.ixletro.ui.ext.MyRelativeLayout;

/**
 * Face library of a device: opens with its title and back button for the device given in
 * Constant.EXTRA_DEVICE_ID.
 */
public class FaceSet extends TpsBaseActivity {

    String m_device_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_ui_target);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.face_set);
        m_device_id = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        ((MyRelativeLayout) findViewById(R.id.btnLeft_rl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
