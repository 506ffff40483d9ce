/*
 * Builds the recording playback screen for the device in EXTRA_DEVICE_ID: its alarm list,
 * record-type rows, and buttons for a calendar and a record-color help dialog. The chosen record
 * types are kept as a bit set in m_recordTypeBits. When the calendar popup hands its view to
 * initialCalendar, the screen draws the month of m_playTimeMs and sends command 3016 through
 * XmlImpl. handleMessage, registered with LibImpl, then redraws the grid with the returned
 * MonthMask, and a day tap moves the play time through startPlayFromAlarmList.
 */
package com.ixletro.app.ixletro.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.model.MessageList;
import com.ixletro.app.ixletro.model.RecordTypeInfo;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.ixletro.ui.aid.AlarmListAdapter;
import com.ixletro.app.ixletro.ui.utils.ActivityUtil;
import com.ixletro.app.lenovo.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Playback of an NVR or Wi-Fi camera's recordings.
 */
public class NvrRecord extends TpsBaseActivity {
    /**
     * onCreate sets this to the newest instance, and onDestroy clears it only if it still points
     * here, so an older screen that closes does not clear a newer one.
     */
    public static NvrRecord m_this = null;
    /** The record-type bits: 0 is the "all" row, the others one type each. */
    private static final int[] RECORD_TYPES = {0, 1, 4, 8, 16, 32, 64, 128, 256, 512};
    /**
     * The sum is 1021, every single-type bit in RECORD_TYPES; bit value 2 is not among them.
     */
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
        // Without the extra, the play time starts at now, so the calendar opens on the current
        // month.
        m_playTimeMs = getIntent().getLongExtra(Constant.EXTRA_ALARM_REPLAY_TIME, System.currentTimeMillis());
        // The handler is removed in onDestroy, so month replies reach handleMessage only while
        // this screen exists.
        LibImpl.getInstance().addHandler(m_handler);
        View calendarButton = findViewById(R.id.record_calendar_button);
        calendarButton.setVisibility(View.VISIBLE);
        calendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.showHelpDialog_Calendar(v, NvrRecord.this, false);
            }
        });
        View colorButton = findViewById(R.id.record_color_button);
        colorButton.setVisibility(View.VISIBLE);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.showHelpDialog_RecordColor(v, NvrRecord.this, 0);
            }
        });
    }

    /** Turns a record type on or off in the search; type 0 turns all of them. */
    void setRecordTypeBit(int type, boolean checked) {
        // With all bits set (1021), unchecking type 4 leaves 1017; checking type 0 restores 1021,
        // and unchecking type 0 clears the bits to 0.
        int bits = type == 0 ? ALL_RECORD_TYPES : type;
        m_recordTypeBits = checked ? m_recordTypeBits | bits : m_recordTypeBits & ~bits;
    }

    /** Rebuilds the record-type rows from the search bits. */
    void addRecordTypeData() {
        m_recordTypeList.clear();
        for (int type : RECORD_TYPES) {
            int bits = type == 0 ? ALL_RECORD_TYPES : type;
            // A row is checked only when all of its bits are set, so the "all" row shows unchecked
            // as soon as any single type is off.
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
        // Keeps only this device's alarms, in the map's iteration order.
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
        // The start label is shown at once only when the screen was opened from an alarm replay;
        // the time defaults to 0 if the extra is missing.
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
        // Stored so the next calendar popup opens on this time's month; calendar day taps also
        // come through here.
        m_playTimeMs = alarmTimeMs;
        showPlayFrom(this, alarmTimeMs);
    }

    @Override
    protected void onDestroy() {
        LibImpl.getInstance().removeHandler(m_handler);
        if (m_this == this) {
            m_this = null;
        }
        super.onDestroy();
    }

    /** Device command: the days of a month with recordings of the given types. */
    static final int CMD_RECORD_MONTH = 3016;
    /** The time playback is at (ms); the calendar shows its month. */
    private long m_playTimeMs;
    /**
     * Null until initialCalendar runs; handleMessage ignores month replies while it is null.
     */
    private View m_calendarView;
    /**
     * Held at the first day of the shown month, 00:00:00.000, so a day cell can be built by
     * setting only the day of the month.
     */
    private final Calendar m_calendarMonth = Calendar.getInstance();
    /** One character a day of the calendar's month, '1' for a day with recordings. */
    private String m_monthMask = "";

    /** Fills the calendar popup with the month played and asks the device which of its days have recordings. */
    public void initialCalendar(View calendarView, boolean isCloud) {
        m_calendarView = calendarView;
        // Cleared first so the previous month's marks are not drawn on the new grid before the
        // reply arrives.
        m_monthMask = "";
        m_calendarMonth.setTimeInMillis(m_playTimeMs);
        m_calendarMonth.set(m_calendarMonth.get(Calendar.YEAR), m_calendarMonth.get(Calendar.MONTH), 1, 0, 0, 0);
        m_calendarMonth.set(Calendar.MILLISECOND, 0);
        // Draws the grid unmarked for now; handleMessage redraws it once the mask arrives.
        showCalendar();
        String devId = getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID);
        PlayerDevice dev = Global.getDeviceById(devId);
        // Only an NVR sends its channel number; for other devices or an unknown id, ChannelId is
        // empty.
        String channel = dev != null && dev.isNVR() ? String.valueOf(Global.getChannelId(devId)) : "";
        XmlImpl.GetDevConfig(dev, CMD_RECORD_MONTH, "<REQUEST_PARAM ChannelId=\"" + channel + "\" YearMonth=\""
                + yearMonth() + "\" RecordType=\"" + m_recordTypeBits + "\"/>");
    }

    private String yearMonth() {
        return new SimpleDateFormat("yyyyMM", Locale.US).format(m_calendarMonth.getTime());
    }

    /** The month's days after blank cells up to its first weekday; days with recordings are marked, and a tap plays from the day's start. */
    private void showCalendar() {
        ((TextView) m_calendarView.findViewById(R.id.calendar_month)).setText(
                new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(m_calendarMonth.getTime()));
        // The blanks are the 1st's DAY_OF_WEEK minus the locale's first weekday, wrapped into
        // 0..6. A month starting on Sunday (1) with weeks starting on Monday (2) gives -1, so 6
        // blanks.
        final int blanks = m_calendarMonth.get(Calendar.DAY_OF_WEEK) - m_calendarMonth.getFirstDayOfWeek();
        final int offset = blanks < 0 ? blanks + 7 : blanks;
        List<String> cells = new ArrayList<String>();
        for (int i = 0; i < offset; i++) {
            cells.add("");
        }
        for (int day = 1; day <= m_calendarMonth.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            cells.add(String.valueOf(day));
        }
        GridView days = (GridView) m_calendarView.findViewById(R.id.calendar_days);
        days.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cells) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View cell = super.getView(position, convertView, parent);
                int day = position - offset;
                // Position minus offset is the zero-based day and the index into the mask; blank
                // cells, and days past the mask's length, stay transparent.
                boolean recorded = day >= 0 && day < m_monthMask.length() && m_monthMask.charAt(day) == '1';
                cell.setBackgroundColor(recorded ? getResources().getColor(R.color.timeline_schedule) : Color.TRANSPARENT);
                return cell;
            }
        });
        days.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < offset) {
                    return;
                }
                Calendar day = (Calendar) m_calendarMonth.clone();
                // The day number is position - offset + 1; with 3 blanks, position 3 is day 1,
                // played from its midnight.
                day.set(Calendar.DAY_OF_MONTH, position - offset + 1);
                startPlayFromAlarmList(day.getTimeInMillis());
                m_calendarView.findViewById(R.id.closeButton).performClick();
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        // Only month-query replies are handled, and only after a calendar popup has been set up.
        if (msg.what != CMD_RECORD_MONTH || m_calendarView == null || !(msg.obj instanceof LibImpl.MsgObject)) {
            return;
        }
        LibImpl.MsgObject reply = (LibImpl.MsgObject) msg.obj;
        PlayerDevice dev = Global.getDeviceById(getIntent().getStringExtra(Constant.EXTRA_DEVICE_ID));
        // The reply must come from this screen's device, matched by NVR id, with arg1 of 0 and a
        // payload; anything else leaves the calendar as it is.
        if (dev == null || !dev.getNvrId().equals(reply.devID) || msg.arg1 != 0 || reply.recvObj == null) {
            return;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(reply.recvObj.toString()));
            // Moves to the root element, whose attributes carry YearMonth and MonthMask.
            parser.nextTag();
            // A late answer for a month no longer shown is dropped.
            if (yearMonth().equals(parser.getAttributeValue(null, "YearMonth"))) {
                m_monthMask = parser.getAttributeValue(null, "MonthMask");
                showCalendar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
