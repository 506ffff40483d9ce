/*
 * Robolectric tests of the main screen's alarm tab: showing raised and stored alarms, date and
 * device filters, paging, clearing, marking read and deleting. Alarms arrive asynchronously, so
 * each test signs in through SignedIn and polls with waitFor until the static
 * AlarmFragment2.m_data holds the expected count. Only then does it open the tab and read the
 * list. State lives in the static m_data and in the store Global.m_alarmMessage, which later main
 * screens load again. For that reason the tests count rows in the list and also query the store.
 * Alarm times are built from readable local timestamps by the alarm helper.
 */
package com.ixletro.app.ixletro.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.model.MessageList;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.lenovo.R;
import com.ixletro.cloud.tuya.PlayerDeviceTuya;
import com.ixletro.cloud.tuya.ZoomDragImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ipc.android.sdk.com.TPS_AlarmInfo_UI;

@RunWith(RobolectricTestRunner.class)
public class AlarmFragment2Test {

    /** Opens the alarm tab and gives its list. */
    private static ListView openAlarmList(MainActivity2 main) {
        // Switching tabs posts work; settling lets the alarm list be built before it is read.
        main.findViewById(R.id.main_tab_alarms).performClick();
        AppHost.settle();
        // The pull-to-refresh view wraps the real ListView, which is what the adapter and click
        // listeners sit on.
        return ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** Rows below the pull-to-refresh header. */
    private static int rows(ListView lv) {
        // Subtracts the pull-to-refresh header, so the first alarm sits at adapter position 1. The
        // row reads therefore start at 1, not 0.
        return lv.getCount() - lv.getHeaderViewsCount();
    }

    @Test
    public void raisedAlarmShowsOpensItsPictureAndDeletes() throws Exception {
        final MainActivity2 main = SignedIn.main();
        String picture = SignedIn.picture();
        // raiseAlarm returns 0 on success; the picture path lets the row show an image.
        assertEquals(0, LibImpl.getInstance().getFuncLib().raiseAlarm("1001", 8, "", picture));
        SignedIn.waitFor(() -> AlarmFragment2.m_data.m_lstMessage.size() == 1);
        ListView lv = openAlarmList(main);
        assertEquals(1, rows(lv));
        android.view.View row = lv.getAdapter().getView(1, null, lv);
        // The row shows the camera's name, "Front door" for "1001", not its id.
        assertEquals("Front door", ((TextView) row.findViewById(R.id.lab_dev_name)).getText().toString());

        // Tapping the alarm's picture opens it zoomed.
        row.findViewById(R.id.img_static).performClick();
        ZoomImageActivity zoom = SignedIn.next(main, ZoomImageActivity.class);
        assertNotNull(((ZoomDragImageView) zoom.findViewById(R.id.zoom_image_view)).getDrawable());

        // A long press asks, and deleting removes it from the list and from the store.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row, 1, 1);
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertEquals(0, rows(lv));
        assertEquals(0, AlarmFragment2.m_data.m_lstMessage.size());
        // The store is queried for "1001" with a limit of 10 and offset 0; empty means the delete
        // reached the store too, not only the list.
        assertTrue(Global.m_alarmMessage.getAlarmMessage(Collections.singletonList("1001"), 10, 0).isEmpty());
    }

    /**
     * Builds an alarm from a local "yyyy-MM-dd HH:mm:ss" time turned into epoch seconds, cast to
     * int. The same value fills both time arguments and the fourth argument. A literal that does
     * not parse fails the test through an AssertionError.
     */
    private static TPS_AlarmInfo_UI alarm(String devId, String time, int type) {
        int ts;
        try {
            ts = (int) (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000);
        } catch (java.text.ParseException e) {
            throw new AssertionError(e);
        }
        return new TPS_AlarmInfo_UI(devId, "", ts, ts, type, "", "", 0);
    }

    private static void store(String devId, String time, int type) {
        // Stores through Global after the screen is up, unlike the setup blocks, which write
        // straight into m_alarmMessage before the screen starts.
        Global.addAlarmMessage(alarm(devId, time, type));
    }

    @Test
    public void alarmsGroupByDateAndTheDateFilterKeepsOneDay() throws Exception {
        // Alarms kept from an earlier run, which the alarm screen loads into its own filters as it
        // starts. (A received alarm goes to whichever alarm screen polls first, and the screens of
        // earlier tests keep polling.)
        final MainActivity2 main = SignedIn.main(() -> {
            Global.m_alarmMessage.addAlarmMessage(alarm("1001", "2024-03-01 10:00:00", 8));
            Global.m_alarmMessage.addAlarmMessage(alarm("4001", "2024-03-01 11:00:00", 8));
            Global.m_alarmMessage.addAlarmMessage(alarm("1001", "2024-03-02 09:30:00", 8));
        });
        SignedIn.waitFor(() -> AlarmFragment2.m_data.m_lstMessage.size() == 3);
        ListView lv = openAlarmList(main);
        assertEquals(3, rows(lv));
        // Newest first.
        assertEquals("2024-03-02 09:30:00", ((MessageList.Message) lv.getItemAtPosition(1)).m_alarm_time);

        Spinner dates = (Spinner) main.findViewById(R.id.alarm_time_sp);
        // Three entries: the two distinct days plus one further entry.
        assertEquals(3, dates.getCount());
        dates.setSelection(indexOf(dates, "2024-03-01"));
        AppHost.settle();
        // The first day has the "1001" and "4001" alarms: 2 rows.
        assertEquals(2, rows(lv));
        Spinner devices = (Spinner) main.findViewById(R.id.alarm_device_sp);
        // Filters combine. With the day kept, "Garden" leaves 1 of the first day's 2 alarms. Since
        // Garden has no alarm on the second day, it is "4001".
        devices.setSelection(indexOf(devices, "Garden"));
        AppHost.settle();
        assertEquals(1, rows(lv));
        // The garden camera has no alarm on the other day: the list is empty.
        dates.setSelection(indexOf(dates, "2024-03-02"));
        AppHost.settle();
        // The second day's only alarm is from "1001", so with Garden chosen no row is left.
        assertEquals(0, rows(lv));
    }

    @Test
    public void storedAlarmsLoadTwentyAPageOnPullUpUntilLoadOver() throws Exception {
        // Alarms kept from an earlier run: stored, not counted as received in this one.
        final MainActivity2 main = SignedIn.main(() -> {
            // 25 alarms for "1001", one minute apart: timestamps run from 1700000000 to 1700000000
            // + 60 * 24 = 1700001440. The fourth argument gets the loop index.
            for (int i = 0; i < 25; i++) {
                Global.m_alarmMessage.addAlarmMessage(new TPS_AlarmInfo_UI("1001", "", 1700000000 + 60 * i, i, 8, "", "", 0));
            }
        });
        // Only the first page of 20 is loaded at start.
        SignedIn.waitFor(() -> AlarmFragment2.m_data.m_lstMessage.size() == 20);
        ListView lv = openAlarmList(main);
        assertEquals(20, rows(lv));
        // Newest first: the first row is the i = 24 alarm.
        assertEquals(1700000000 + 60 * 24, ((MessageList.Message) lv.getItemAtPosition(1)).m_alarm_timestamp);

        PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.pull_refresh_list);
        // Pulling from the end asks for the next, older page.
        ptr.setCurrentMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
        ptr.setRefreshing();
        // The second page adds the remaining 5, and the refresh indicator must have stopped.
        SignedIn.waitFor(() -> rows(lv) == 25 && !ptr.isRefreshing());
        // The last row, at position 25, is the oldest, i = 0.
        assertEquals(1700000000, ((MessageList.Message) lv.getItemAtPosition(25)).m_alarm_timestamp);

        // Nothing older is left: the next pull-up re-reads the first page and adds nothing.
        ptr.setCurrentMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
        ptr.setRefreshing();
        SignedIn.waitFor(() -> !ptr.isRefreshing());
        assertEquals(25, rows(lv));
    }

    @Test
    public void clearAllEmptiesTheListAlsoAfterTheScreenIsRecreated() throws Exception {
        SignedIn.main();
        // An empty picture path is enough here; the alarm only has to be listed and then cleared.
        assertEquals(0, LibImpl.getInstance().getFuncLib().raiseAlarm("4001", 8, "", ""));
        SignedIn.waitFor(() -> AlarmFragment2.m_data.m_lstMessage.size() == 1);
        // The main screen built again (as on rotation) lists the alarm already loaded.
        MainActivity2 again = AppHost.openMain(null).get();
        AppHost.settle();
        ListView lv = openAlarmList(again);
        assertEquals(1, rows(lv));
        again.findViewById(R.id.alarm_clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertEquals(0, rows(lv));
        // Clearing also empties the store, not only the list.
        assertEquals(0, Global.m_alarmMessage.getAlarmCounts());
    }

    @Test
    public void editModeMarksTheChosenAlarmRead() throws Exception {
        final MainActivity2 main = SignedIn.main();
        // Two alarms an hour apart on the same day; "2001-CH-2", the later one, is listed first.
        store("1001", "2024-03-01 10:00:00", 8);
        store("2001-CH-2", "2024-03-01 11:00:00", 8);
        SignedIn.waitFor(() -> AlarmFragment2.m_data.m_lstMessage.size() == 2);
        ListView lv = openAlarmList(main);
        main.findViewById(R.id.alarm_edit).performClick();
        // Position 2 picks the older "1001" alarm, since position 1 holds the newer one.
        lv.performItemClick(null, 2, 2);
        main.findViewById(R.id.alarm_readed_rl).performClick();
        AppHost.settle();
        // The unchosen "2001-CH-2" alarm stays unread (0), and the chosen one becomes read (1).
        assertEquals(0, ((MessageList.Message) lv.getItemAtPosition(1)).m_readed);
        assertEquals(1, ((MessageList.Message) lv.getItemAtPosition(2)).m_readed);
        // The store records read state in nIsRaise: 1 for "1001", still 0 for "2001-CH-2".
        assertEquals(1, Global.m_alarmMessage.getAlarmMessage(Collections.singletonList("1001"), 1, 0).get(0).getnIsRaise());
        assertEquals(0, Global.m_alarmMessage.getAlarmMessage(Collections.singletonList("2001-CH-2"), 1, 0).get(0).getnIsRaise());
    }

    /** Chosen cloud alarms of two Tuya cameras and a stored alarm: each camera is asked to delete its own. */
    @Test
    public void deletingChosenCloudAlarmsAsksEachCameraForItsOwn() throws Exception {
        final MainActivity2 main = SignedIn.main();
        store("1001", "2024-03-01 10:00:00", 8);
        SignedIn.waitFor(() -> AlarmFragment2.m_data.m_lstMessage.size() == 1);
        // Collects "devId:alarmIds" for each delete request, so the test can see which camera was
        // asked for which alarms.
        final List<String> asked = new ArrayList<>();
        List<PlayerDevice> tuya = new ArrayList<>();
        for (String id : new String[]{"9001", "9002"}) {
            // Anonymous PlayerDeviceTuya devices record alarm_delete calls instead of running the
            // real delete.
            PlayerDeviceTuya dev = new PlayerDeviceTuya() {
                @Override
                public void alarm_delete(String ids) {
                    asked.add(m_devId + ":" + ids);
                }
            };
            dev.m_devId = id;
            tuya.add(dev);
        }
        // They go into the shared device list so the alarm screen can find a device for each cloud
        // alarm's id.
        LibImpl.getInstance().getDeviceList().addAll(tuya);
        try {
            TPS_AlarmInfo_UI first = alarm("9001", "2024-03-02 10:00:00", 8);
            TPS_AlarmInfo_UI second = alarm("9002", "2024-03-02 11:00:00", 8);
            // Hands the two cloud alarms straight to the alarm tab, next to the stored one: 3
            // rows.
            main.refreshAlarmFragment(Arrays.asList(first, second));
            AppHost.settle();
            ListView lv = openAlarmList(main);
            assertEquals(3, rows(lv));
            main.findViewById(R.id.alarm_edit).performClick();
            // Choose here selects every listed alarm, so all three are deleted.
            main.findViewById(R.id.alarm_choose).performClick();
            main.findViewById(R.id.alarm_delete_rl).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.settle();
            // Sorted because the order of the delete requests is not fixed.
            Collections.sort(asked);
            // Each camera gets exactly one request, carrying only its own alarm's id.
            assertEquals(Arrays.asList("9001:" + first.getnAlarmId(), "9002:" + second.getnAlarmId()), asked);
            assertEquals(0, rows(lv));
            // The stored alarm is deleted from the store as well.
            assertTrue(Global.m_alarmMessage.getAlarmMessage(Collections.singletonList("1001"), 10, 0).isEmpty());
        } finally {
            // Removes the fake devices from the shared list even when an assertion fails, so later
            // tests do not see them.
            LibImpl.getInstance().getDeviceList().removeAll(tuya);
        }
    }

    /** The alarm tab of a closed main screen stops polling for received alarms; the next main screen loads them. */
    @Test
    public void closedMainScreenStopsPollingForAlarms() throws Exception {
        SignedIn.main();
        AppHost.closeMain();
        // Starts the received-alarm count from 0, so the wait below sees only this alarm.
        Global.clearAlarmNeedRefreshCounts();
        assertEquals(0, LibImpl.getInstance().getFuncLib().raiseAlarm("4001", 8, "", ""));
        // The alarm is counted as received and waiting to be loaded.
        SignedIn.waitFor(() -> Global.getAlarmNeedRefreshCounts() == 1);
        // Longer than the 2 s polling period.
        for (int i = 0; i < 3; i++) {
            AppHost.settle();
        }
        // Still 1 and nothing in m_data: the closed screen's alarm tab did not poll.
        assertEquals(1, Global.getAlarmNeedRefreshCounts());
        assertEquals(0, AlarmFragment2.m_data.m_lstMessage.size());

        AppHost.openMain(null);
        // The new main screen picks up the waiting alarm and resets the count to 0.
        SignedIn.waitFor(() -> AlarmFragment2.m_data.m_lstMessage.size() == 1);
        assertEquals(0, Global.getAlarmNeedRefreshCounts());
    }

    /**
     * Finds a spinner entry by equality and returns its position. A missing value fails with an
     * AssertionError naming it, instead of selecting a wrong index.
     */
    private static int indexOf(Spinner sp, String value) {
        for (int i = 0; i < sp.getCount(); i++) {
            if (value.equals(sp.getItemAtPosition(i))) {
                return i;
            }
        }
        throw new AssertionError(value);
    }
}
