package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;

/**
 * Playback of an NVR or Wi-Fi camera's recordings.
 */
public class NvrRecord extends TpsBaseActivity {
    public static NvrRecord m_this = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_this = this;
        setContentView(R.layout.title_page);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.nvr_record_title);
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

    /** Fills the calendar popup of local recordings; this screen lists none. */
    public void initialCalendar(View calendarView, boolean isCloud) {
    }
}
