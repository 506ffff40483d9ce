package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.view.View;

import com.ixletro.app.lenovo.R;

/** Manual add of a wired device or NVR ("caller" 0 or 1): title and back. */
public class AddDeviceActivity extends TpsBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        findViewById(R.id.btnLeft_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
