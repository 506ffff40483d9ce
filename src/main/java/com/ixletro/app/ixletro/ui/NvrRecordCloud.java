package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletro.app.ixletro.model.MessageList;
import com.ixletro.app.ixletro.ui.aid.AlarmListAdapter;
import com.ixletro.app.lenovo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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
        initAlarmList(m_data);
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

    /** Lists the alarms of the device the screen plays, and starts at the alarm it was opened from. */
    private void initAlarmList(MessageList alarms) {
        getLayoutInflater().inflate(R.layout.nvr_record_alarm, (ViewGroup) findViewById(R.id.page_content));
        String devId = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        List<MessageList.Message> lst = new ArrayList<MessageList.Message>();
        for (MessageList.Message msg : alarms.m_lstMessage.values()) {
            if (msg.m_dev_id.equals(devId)) {
                lst.add(msg);
            }
        }
        m_alarmListView = (PullToRefreshListView) findViewById(R.id.record_alarm_list);
        AlarmListAdapter adapter = new AlarmListAdapter(this);
        adapter.setListData(devId, lst);
        m_alarmListView.getRefreshableView().setAdapter(adapter);
        m_alarmListView.getRefreshableView().setOnItemClickListener(adapter);
        if (getIntent().getBooleanExtra(Constant.EXTRA_FROM_ALARM_REPLAY, false)) {
            startPlayFromAlarmList(getIntent().getLongExtra(Constant.EXTRA_ALARM_REPLAY_TIME, 0));
        }
    }

    /** Plays the recordings from the alarm time (ms); the native library draws the video. */
    public void startPlayFromAlarmList(long alarmTimeMs) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(alarmTimeMs));
        ((TextView) findViewById(R.id.record_play_time)).setText(getString(R.string.record_play_from, time));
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
