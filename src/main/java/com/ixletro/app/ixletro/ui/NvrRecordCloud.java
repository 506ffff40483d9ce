package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletro.app.ixletro.model.MessageList;
import com.ixletro.app.lenovo.R;

/**
 * Cloud and SD playback of a Tuya camera.
 */
public class NvrRecordCloud extends TpsBaseActivity {
    public static NvrRecordCloud m_this = null;
    /** The Tuya camera's cloud alarms. */
    public static MessageList m_data = new MessageList();
    private PullToRefreshListView m_alarmListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_this = this;
        mTipDlg = new ProgressDialog(this, R.string.dlg_login_server_tip);
        setContentView(R.layout.title_page);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.nvr_record_cloud_title);
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        m_alarmListView = NvrRecord.initAlarmList(this, m_data);
        findViewById(R.id.record_type_list).setVisibility(View.GONE);
    }

    /** Ends the alarm list's refresh when the cloud has no more alarms. */
    public void completeAlarmListView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_alarmListView.onRefreshComplete();
            }
        });
    }

    public void startPlayFromAlarmList(long alarmTimeMs) {
        NvrRecord.showPlayFrom(this, alarmTimeMs);
    }

    @Override
    protected void onDestroy() {
        if (m_this == this) {
            m_this = null;
        }
        super.onDestroy();
    }

    /** True while the cloud-storage help popup is shown. */
    public boolean m_is_show_help_dialog = false;
    public ProgressDialog mTipDlg;

    /** Fills the calendar popup of cloud recordings; this screen lists none. */
    public void initialCalendar(View calendarView, boolean isCloud) {
    }

    /** The cloud-storage shop of this screen's device. */
    public void openCloudStorageWeb() {
        Intent intent = new Intent(this, WebViewCS.class);
        intent.putExtra(Constant.EXTRA_DEVICE_ID, getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID));
        startActivity(intent);
    }
}
