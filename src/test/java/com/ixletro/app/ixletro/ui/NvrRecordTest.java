package com.ixletro.app.ixletro.ui;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.model.MessageList;
import com.ixletro.app.ixletro.model.RecordTypeInfo;
import com.ixletro.app.lenovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ipc.android.sdk.com.TPS_AlarmInfo_UI;

@RunWith(RobolectricTestRunner.class)
public class NvrRecordTest {

    private static int seconds(String time) throws Exception {
        return (int) (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000);
    }

    /** Opens the NVR channel's playback from its older alarm in the alarm tab. */
    private static NvrRecord openFromAlarm() throws Exception {
        MainActivity2 main = SignedIn.main();
        Global.addAlarmMessage(new TPS_AlarmInfo_UI("2001-CH-1", "", seconds("2024-05-01 08:00:00"), 1, 8, "", "", 0));
        Global.addAlarmMessage(new TPS_AlarmInfo_UI("2001-CH-1", "", seconds("2024-05-01 09:00:00"), 2, 8, "", "", 0));
        SignedIn.waitFor(() -> AlarmFragment2.m_data.m_lstMessage.size() == 2);
        main.findViewById(R.id.main_tab_alarms).performClick();
        AppHost.settle();
        ListView lv = ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        lv.performItemClick(null, 2, 2);
        return SignedIn.next(main, NvrRecord.class);
    }

    @Test
    public void alarmListInPlaybackPlaysFromTheTappedAlarm() throws Exception {
        NvrRecord record = openFromAlarm();
        TextView playTime = (TextView) record.findViewById(R.id.record_play_time);
        assertTrue(playTime.getText().toString(), playTime.getText().toString().contains("2024-05-01 08:00:00"));

        ListView alarms = ((PullToRefreshListView) record.findViewById(R.id.record_alarm_list)).getRefreshableView();
        assertEquals(2, alarms.getCount() - alarms.getHeaderViewsCount());
        MessageList.Message newest = (MessageList.Message) alarms.getItemAtPosition(1);
        assertEquals(0, newest.m_readed);
        alarms.performItemClick(null, 1, 1);
        assertEquals(1, newest.m_readed);
        assertTrue(playTime.getText().toString(), playTime.getText().toString().contains("2024-05-01 09:00:00"));
    }

    private static boolean[] checks(ListAdapter adapter) {
        boolean[] out = new boolean[adapter.getCount()];
        for (int i = 0; i < out.length; i++) {
            out[i] = ((RecordTypeInfo) adapter.getItem(i)).getChecked();
        }
        return out;
    }

    @Test
    public void recordTypeFilterAllFollowsTheTypes() throws Exception {
        NvrRecord record = openFromAlarm();
        ListView types = (ListView) record.findViewById(R.id.record_type_list);
        ListAdapter adapter = types.getAdapter();
        assertEquals(10, adapter.getCount());
        for (int i = 0; i < 10; i++) {
            adapter.getView(i, null, types);
        }
        assertTrue(checks(adapter)[0]);

        // Unchecking motion (8) unchecks "all" too.
        View motion = adapter.getView(3, null, types);
        assertEquals(8, ((RecordTypeInfo) adapter.getItem(3)).getType());
        motion.performClick();
        adapter.getView(0, null, types);
        assertFalse(checks(adapter)[0]);
        assertFalse(checks(adapter)[3]);
        assertEquals(1 | 4 | 16 | 32 | 64 | 128 | 256 | 512, record.m_recordTypeBits);

        // Checking "all" checks every type again.
        adapter.getView(0, null, types).performClick();
        for (boolean checked : checks(adapter)) {
            assertTrue(checked);
        }
        assertEquals(1 | 4 | 8 | 16 | 32 | 64 | 128 | 256 | 512, record.m_recordTypeBits);

        // Unchecking "all" clears every type.
        adapter.getView(0, null, types).performClick();
        for (boolean checked : checks(adapter)) {
            assertFalse(checked);
        }
        assertEquals(0, record.m_recordTypeBits);
    }
}
