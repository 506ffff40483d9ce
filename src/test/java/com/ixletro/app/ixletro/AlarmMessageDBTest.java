package com.ixletro.app.ixletro;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.ixletro.app.ixletro.model.MessageList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ipc.android.sdk.com.TPS_AlarmInfo_UI;

/** The local alarm store: pages newest first over the given devices; delete and read by key. */
@RunWith(RobolectricTestRunner.class)
public class AlarmMessageDBTest {

    private static String dev(TPS_AlarmInfo_UI a) {
        return new String(a.getSzDevId(), StandardCharsets.UTF_8).trim();
    }

    @Test
    public void pagesNewestFirstOverTheGivenDevices() {
        AlarmMessageDB db = new AlarmMessageDB(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 25; i++) {
            db.addAlarmMessage(new TPS_AlarmInfo_UI("A1", "", 1000 + i, i, 8, "", "", 0));
        }
        db.addAlarmMessage(new TPS_AlarmInfo_UI("B2", "", 5000, 99, 8, "", "", 0));
        assertEquals(26, db.getAlarmCounts());

        List<TPS_AlarmInfo_UI> first = db.getAlarmMessage(Collections.singletonList("A1"), 20, 0);
        assertEquals(20, first.size());
        assertEquals(1024, first.get(0).getnTimestamp());
        List<TPS_AlarmInfo_UI> second = db.getAlarmMessage(Collections.singletonList("A1"), 20, 20);
        assertEquals(5, second.size());
        assertEquals(1000, second.get(4).getnTimestamp());
        assertEquals("B2", dev(db.getAlarmMessage(Arrays.asList("A1", "B2"), 1, 0).get(0)));

        MessageList.Message m = new MessageList.Message();
        m.m_dev_id = "A1";
        m.m_alarm_id = "24";
        m.m_alarm_timestamp = 1024;
        m.m_readed = 1;
        assertEquals(1, db.updateAlarmMessage(m));
        assertEquals(1, db.getAlarmMessage(Collections.singletonList("A1"), 1, 0).get(0).getnIsRaise());
        assertEquals(1, db.deleteAlarmMessage(m));
        assertEquals(1023, db.getAlarmMessage(Collections.singletonList("A1"), 1, 0).get(0).getnTimestamp());
        db.clearAlarmMessage();
        assertEquals(0, db.getAlarmCounts());
    }
}
