/*
 * Robolectric tests that drive the NVR channel's playback screen, NvrRecord, through its views.
 * They cover opening it from an alarm in the main screen's alarm tab, moving playback by tapping
 * alarms in the screen's own alarm list, the record-type filter and the bit mask it keeps in
 * m_recordTypeBits, and the calendar and colour-legend popups. Alarms are added through
 * Global.addAlarmMessage or raised through the SDK's raiseAlarm. The tests wait until
 * AlarmFragment2.m_data holds them before opening the alarm tab. Popups are read back as the
 * latest popup window Robolectric's application shadow recorded.
 */
package com.ixletro.app.ixletro.ui;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.model.MessageList;
import com.ixletro.app.ixletro.model.RecordTypeInfo;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.lenovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ipc.android.sdk.com.TPS_AlarmInfo_UI;

@RunWith(RobolectricTestRunner.class)
public class NvrRecordTest {

    /**
     * Parses a local "yyyy-MM-dd HH:mm:ss" time in the default zone and divides the milliseconds
     * by 1000, truncating, to get epoch seconds for the alarm constructor. The int cast holds
     * dates up to early 2038, and the same string later appears in the play-time label.
     */
    private static int seconds(String time) throws Exception {
        return (int) (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000);
    }

    /** Opens the NVR channel's playback from its older alarm in the alarm tab. */
    private static NvrRecord openFromAlarm() throws Exception {
        MainActivity2 main = SignedIn.main();
        // Both alarms are for channel "2001-CH-1", an hour apart, and differ in one more int
        // argument (1 and 2); the 08:00 one is added first.
        Global.addAlarmMessage(new TPS_AlarmInfo_UI("2001-CH-1", "", seconds("2024-05-01 08:00:00"), 1, 8, "", "", 0));
        Global.addAlarmMessage(new TPS_AlarmInfo_UI("2001-CH-1", "", seconds("2024-05-01 09:00:00"), 2, 8, "", "", 0));
        // The alarm tab is opened only after the shared message list holds both alarms, so it
        // shows two rows.
        SignedIn.waitFor(() -> AlarmFragment2.m_data.m_lstMessage.size() == 2);
        main.findViewById(R.id.main_tab_alarms).performClick();
        AppHost.settle();
        ListView lv = ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Position 0 is the pull-to-refresh header, and row 2 opens the 08:00 alarm, as the play
        // time asserted in the first test shows.
        lv.performItemClick(null, 2, 2);
        return SignedIn.next(main, NvrRecord.class);
    }

    @Test
    public void alarmListInPlaybackPlaysFromTheTappedAlarm() throws Exception {
        NvrRecord record = openFromAlarm();
        TextView playTime = (TextView) record.findViewById(R.id.record_play_time);
        // The screen starts playback at the time of the alarm that opened it.
        assertTrue(playTime.getText().toString(), playTime.getText().toString().contains("2024-05-01 08:00:00"));

        ListView alarms = ((PullToRefreshListView) record.findViewById(R.id.record_alarm_list)).getRefreshableView();
        // Subtracting the header views leaves exactly the two alarm rows.
        assertEquals(2, alarms.getCount() - alarms.getHeaderViewsCount());
        MessageList.Message newest = (MessageList.Message) alarms.getItemAtPosition(1);
        // Position 1 holds the 09:00 alarm with m_readed 0; tapping it sets m_readed to 1 and
        // moves the play time to 09:00.
        assertEquals(0, newest.m_readed);
        alarms.performItemClick(null, 1, 1);
        assertEquals(1, newest.m_readed);
        assertTrue(playTime.getText().toString(), playTime.getText().toString().contains("2024-05-01 09:00:00"));
    }

    /**
     * Reads the checked flag of each RecordTypeInfo in adapter order, so index 0 is the "all" row
     * and indexes 1 to 9 are the types.
     */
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
        // Ten rows: "all" plus nine types, whose bits OR to 1|4|8|16|32|64|128|256|512 = 1021 when
        // all are checked.
        assertEquals(10, adapter.getCount());
        // Each row view is built once before any click, so the views the clicks below go through
        // are bound to their items.
        for (int i = 0; i < 10; i++) {
            adapter.getView(i, null, types);
        }
        assertTrue(checks(adapter)[0]);

        // Unchecking motion (8) unchecks "all" too.
        View motion = adapter.getView(3, null, types);
        // Row 3 is the motion type, bit 8.
        assertEquals(8, ((RecordTypeInfo) adapter.getItem(3)).getType());
        motion.performClick();
        // Row 0 is rebuilt after the click before its flag is read back as unchecked.
        adapter.getView(0, null, types);
        assertFalse(checks(adapter)[0]);
        assertFalse(checks(adapter)[3]);
        // The mask is the OR of the still-checked types: 1021 without 8, which is 1013.
        assertEquals(1 | 4 | 16 | 32 | 64 | 128 | 256 | 512, record.m_recordTypeBits);

        // Checking "all" checks every type again.
        adapter.getView(0, null, types).performClick();
        // Every flag, "all" included, is checked again, and the mask is back to 1021.
        for (boolean checked : checks(adapter)) {
            assertTrue(checked);
        }
        assertEquals(1 | 4 | 8 | 16 | 32 | 64 | 128 | 256 | 512, record.m_recordTypeBits);

        // Unchecking "all" clears every type.
        adapter.getView(0, null, types).performClick();
        // A second click on "all" unchecks every row and leaves the mask at 0.
        for (boolean checked : checks(adapter)) {
            assertFalse(checked);
        }
        assertEquals(0, record.m_recordTypeBits);
    }

    /**
     * Clicks the calendar button, lets pending work run, then takes the newest popup window
     * recorded for the application, which is the one the click opened.
     */
    private static PopupWindow openCalendar(NvrRecord record) {
        record.findViewById(R.id.record_calendar_button).performClick();
        AppHost.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Scans the day grid for the item equal to the day's decimal string, returning its position; a
     * day the grid lacks fails the test with an AssertionError.
     */
    private static int cellOf(GridView days, int day) {
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            if (String.valueOf(day).equals(days.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no day " + day);
    }

    /** Whether the calendar marks the day as one with recordings. */
    private static boolean marked(NvrRecord record, int day) {
        // Each call opens a fresh calendar and dismisses it after reading one cell, so it reflects
        // the filter state at that moment.
        PopupWindow calendar = openCalendar(record);
        GridView days = calendar.getContentView().findViewById(R.id.calendar_days);
        View cell = days.getAdapter().getView(cellOf(days, day), null, days);
        calendar.dismiss();
        // A day counts as marked when its cell background is a ColorDrawable of the
        // timeline_schedule colour.
        return ((ColorDrawable) cell.getBackground()).getColor() == record.getResources().getColor(R.color.timeline_schedule);
    }

    /** A raised alarm's playback lists its duration; the calendar marks the day of its recording while its type is chosen, and a picked day plays; the legend shows each type's colour. */
    @Test
    public void calendarMarksRecordedDaysAndLegendShowsTheTypeColours() throws Exception {
        MainActivity2 main = SignedIn.main();
        // raiseAlarm returns 0 here, and its last argument, 95, reappears as the duration "01:35",
        // that is 1 minute 35 seconds.
        assertEquals(0, LibImpl.getInstance().getFuncLib().raiseAlarm("2001-CH-1", 8, "", "", 95));
        SignedIn.waitFor(() -> AlarmFragment2.m_data.m_lstMessage.size() == 1);
        main.findViewById(R.id.main_tab_alarms).performClick();
        AppHost.settle();
        ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView().performItemClick(null, 1, 1);
        // The alarm row at position 1, after the header, opens the NvrRecord screen.
        NvrRecord record = DevicesTestUtil.next(main, NvrRecord.class);
        ListView alarms = ((PullToRefreshListView) record.findViewById(R.id.record_alarm_list)).getRefreshableView();
        // The first alarm row after the header shows the alarm's length as mm:ss, so 95 seconds
        // gives "01:35".
        assertEquals("01:35", ((TextView) alarms.getAdapter().getView(1, null, alarms).findViewById(R.id.replay_duration)).getText().toString());

        // The raised alarm's recording falls on today's date, so today is the day the calendar
        // should mark.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertTrue(marked(record, today));
        // today % 28 + 1 is always a day from 1 to 28 and never today. For example 5 gives 6, 28
        // gives 1 and 31 gives 4.
        assertFalse(marked(record, today % 28 + 1));
        // Without motion recordings (the alarm's clip) chosen, the day has none.
        ListView types = (ListView) record.findViewById(R.id.record_type_list);
        // Row 3 is motion, bit 8; this click unchecks it, and with it the only recording of today.
        types.getAdapter().getView(3, null, types).performClick();
        assertFalse(marked(record, today));

        PopupWindow calendar = openCalendar(record);
        // The calendar drops below its button and reaches down to the window's visible bottom.
        Rect button = new Rect();
        // Both rectangles are in window coordinates, so the popup height can be compared with
        // their difference.
        record.findViewById(R.id.record_calendar_button).getGlobalVisibleRect(button);
        Rect frame = new Rect();
        record.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        assertTrue(button.bottom > 0 && button.bottom < frame.bottom);
        // The popup height is exactly the gap between the button's bottom and the visible frame's
        // bottom.
        assertEquals(frame.bottom - button.bottom, calendar.getHeight());
        GridView days = calendar.getContentView().findViewById(R.id.calendar_days);
        // Picking today's cell closes the calendar and restarts playback from today's midnight.
        days.performItemClick(null, cellOf(days, today), 0);
        assertFalse(calendar.isShowing());
        // Today's date in the same yyyy-MM-dd form the play-from string is built with, followed by
        // " 00:00:00".
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(record.getString(R.string.record_play_from, day + " 00:00:00"),
                ((TextView) record.findViewById(R.id.record_play_time)).getText().toString());

        // Each type of the record-type list has a legend row: its name beside a swatch of its colour.
        record.findViewById(R.id.record_color_button).performClick();
        // The legend is the newest popup; its child i is the row for type-list row i.
        ViewGroup legend = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Starts at 1, skipping the "all" row, which has no colour of its own.
        for (int i = 1; i < types.getAdapter().getCount(); i++) {
            TextView type = types.getAdapter().getView(i, null, types).findViewById(R.id.record_type);
            ViewGroup row = (ViewGroup) legend.getChildAt(i);
            assertEquals(type.getText(), ((TextView) row.getChildAt(1)).getText());
            // The swatch, child 0, is a ColorDrawable whose colour equals the text colour of the
            // type's name in the type list; child 1 carries the same name.
            assertEquals(type.getCurrentTextColor(), ((ColorDrawable) row.getChildAt(0).getBackground()).getColor());
        }
        DevicesTestUtil.closeStarted();
    }
}
