package com.ixletro.app.ixletro.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletro.app.ixletro.model.MessageList;
import com.ixletro.app.ixletro.model.RecordTypeInfo;
import com.ixletro.app.ixletro.ui.aid.AlarmListAdapter;
import com.ixletro.app.lenovo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Playback of an NVR or Wi-Fi camera's recordings.
 */
public class NvrRecord extends TpsBaseActivity {
    public static NvrRecord m_this = null;
    /** The record-type bits: 0 is the "all" row, the others one type each. */
    private static final int[] RECORD_TYPES = {0, 1, 4, 8, 16, 32, 64, 128, 256, 512};
    private static final int ALL_RECORD_TYPES = 1 | 4 | 8 | 16 | 32 | 64 | 128 | 256 | 512;
    /** The record types the playback search asks for. */
    int m_recordTypeBits = ALL_RECORD_TYPES;
    private final List<RecordTypeInfo> m_recordTypeList = new ArrayList<RecordTypeInfo>();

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
        initAlarmList(this, AlarmFragment2.m_data);
        addRecordTypeData();
        ((ListView) findViewById(R.id.record_type_list)).setAdapter(new RecordTypeListAdapter(this, m_recordTypeList));
    }

    /** Turns a record type on or off in the search; type 0 turns all of them. */
    void setRecordTypeBit(int type, boolean checked) {
        int bits = type == 0 ? ALL_RECORD_TYPES : type;
        m_recordTypeBits = checked ? m_recordTypeBits | bits : m_recordTypeBits & ~bits;
    }

    /** Rebuilds the record-type rows from the search bits. */
    void addRecordTypeData() {
        m_recordTypeList.clear();
        for (int type : RECORD_TYPES) {
            int bits = type == 0 ? ALL_RECORD_TYPES : type;
            m_recordTypeList.add(new RecordTypeInfo(type, (m_recordTypeBits & bits) == bits));
        }
    }

    /**
     * Lists the alarms of the device the screen plays, and starts at the alarm it was opened from;
     * NvrRecordCloud lists its cloud alarms the same way.
     */
    static PullToRefreshListView initAlarmList(TpsBaseActivity a, MessageList alarms) {
        a.getLayoutInflater().inflate(R.layout.nvr_record_alarm, (ViewGroup) a.findViewById(R.id.page_content));
        String devId = a.getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        List<MessageList.Message> lst = new ArrayList<MessageList.Message>();
        for (MessageList.Message msg : alarms.m_lstMessage.values()) {
            if (msg.m_dev_id.equals(devId)) {
                lst.add(msg);
            }
        }
        PullToRefreshListView alarmListView = (PullToRefreshListView) a.findViewById(R.id.record_alarm_list);
        AlarmListAdapter adapter = new AlarmListAdapter(a);
        adapter.setListData(devId, lst);
        alarmListView.getRefreshableView().setAdapter(adapter);
        alarmListView.getRefreshableView().setOnItemClickListener(adapter);
        if (a.getIntent().getBooleanExtra(Constant.EXTRA_FROM_ALARM_REPLAY, false)) {
            showPlayFrom(a, a.getIntent().getLongExtra(Constant.EXTRA_ALARM_REPLAY_TIME, 0));
        }
        return alarmListView;
    }

    /** Plays the recordings from the alarm time (ms); the native library draws the video. */
    static void showPlayFrom(TpsBaseActivity a, long alarmTimeMs) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(alarmTimeMs));
        ((TextView) a.findViewById(R.id.record_play_time)).setText(a.getString(R.string.record_play_from, time));
    }

    public void startPlayFromAlarmList(long alarmTimeMs) {
        showPlayFrom(this, alarmTimeMs);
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
