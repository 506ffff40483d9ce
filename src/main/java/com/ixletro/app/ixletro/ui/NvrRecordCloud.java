package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;

/**
 * Cloud and SD playback of a Tuya camera.
 */
public class NvrRecordCloud extends TpsBaseActivity {
    public static NvrRecordCloud m_this = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_this = this;
        setContentView(R.layout.title_page);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.nvr_record_cloud_title);
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (m_this == this) {
            m_this = null;
        }
        super.onDestroy();
    }
}
