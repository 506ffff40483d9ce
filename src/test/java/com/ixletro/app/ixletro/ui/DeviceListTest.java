/*
 * Robolectric tests of the main screen's device list. Most tests sign the demo account in through
 * DevicesTestUtil and build a card or row with the app's own adapters. They then tap, long-press
 * or follow popups, and check the intents Robolectric recorded, the dialogs and toasts shown, and
 * the device state kept in Global and the SDK function library. Some tests change shared static or
 * server-side state and set it back at their end, because later tests read the same state: the
 * alarm switch, MainActivity2.mIsHomePressed, a device password and the push list. closeScreens
 * runs after every test.
 */
package com.ixletro.app.ixletro.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.comm.PushListServer;
import com.ixletro.app.ixletro.comm.PushUtils;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.lenovo.R;
import com.ixletro.service.MainReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ipc.android.sdk.impl.FunclibAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    /**
     * Closes every screen that DevicesTestUtil.next or show built during the test, so their
     * threads and listeners cannot answer in the next test. Controllers a test built itself are
     * not in that list, so such a test must destroy them on its own.
     */
    @After
    public void closeScreens() {
        DevicesTestUtil.closeStarted();
    }

    /**
     * Builds the card of the first device in the list group that holds devId, using a fresh
     * GridViewAdapter over that group rather than the view on screen. The card's handlers can then
     * be triggered without laying out the device list. The assertion message is devId, so a
     * missing group names the device that failed.
     */
    @SuppressWarnings("unchecked")
    static View card(MainActivity2 main, String devId) {
        ArrayList<HashMap<String, Object>> group = (ArrayList<HashMap<String, Object>>) AddDeviceTest.findGroup(main, devId);
        assertNotNull(devId, group);
        // A null convertView asks the adapter for a new view instead of a recycled one.
        return new GridViewAdapter(main, group).getView(0, null, new FrameLayout(main));
    }

    /** A group with no devices still gets a row, so the list lays it out. */
    @Test
    public void emptyGroupGetsARow() {
        // Global must be initialised before Global.m_ctx serves as the context below.
        Global.init(RuntimeEnvironment.getApplication());
        ArrayList<ArrayList<HashMap<String, Object>>> groups = new ArrayList<>();
        // A single group with no devices in it, the case under test.
        groups.add(new ArrayList<HashMap<String, Object>>());
        ListView list = new ListView(Global.m_ctx);
        list.setAdapter(new ListViewAdapter(groups, Global.m_ctx));
        // A ListView only creates its child rows during layout, so without this measure and layout
        // the child count would be zero whatever the adapter returns.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getChildCount());
    }

    /** A card's tap plays the camera; a long press asks, and cancel keeps the device. */
    @Test
    public void cardPlaysAndLongPressCancelKeepsTheDevice() {
        MainActivity2 main = DevicesTestUtil.signInAndOpenMain();
        View card = card(main, "1001");
        // Robolectric does not launch the player. It records the intent, and
        // getNextStartedActivity takes recorded intents off in the order they were started.
        card.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1001", play.getStringExtra("device_id"));

        // The settings entry of the camera's row opens its settings.
        ListView list = main.findViewById(R.id.device_list);
        // The row is found by identity, comparing each adapter item with the same group object
        // that findGroup returns.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == AddDeviceTest.findGroup(main, "1001")) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.listview_item_setting_entry).performClick();
            }
        }
        // The play intent was already taken off above, so the next recorded intent must be the one
        // from the settings entry.
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerSettingActivity_Advance.class.getName(), settings.getComponent().getClassName());
        assertEquals("1001", settings.getStringExtra("device_setting_id"));

        // The long press shows a delete confirmation. Pressing the negative button cancels it, and
        // run(1) gives any delayed or worker-thread deletion time to happen before the device is
        // checked.
        card.performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        DevicesTestUtil.run(1);
        assertNotNull(Global.getDeviceById("1001"));
    }

    /**
     * Builds a fresh row for the group that holds devId, so its alarm icon reflects the device's
     * current state. Returns null when no row holds that group, and alarmIcon would then fail with
     * a NullPointerException.
     */
    private static ImageView alarmButton(MainActivity2 main, String devId) {
        ListView list = main.findViewById(R.id.device_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == AddDeviceTest.findGroup(main, devId)) {
                return list.getAdapter().getView(i, null, list).findViewById(R.id.listview_item_alarm_entry);
            }
        }
        return null;
    }

    /**
     * Robolectric's shadow records which drawable resource built the image, so the icon can be
     * compared with R.drawable ids.
     */
    private static int alarmIcon(MainActivity2 main, String devId) {
        return shadowOf(alarmButton(main, devId).getDrawable()).getCreatedFromResId();
    }

    /** The alarm button shows the camera's stored switch when the list loads and after the alarm screen saved it. */
    @Test
    public void alarmButtonShowsTheCamerasStoredSwitch() {
        Global.init(RuntimeEnvironment.getApplication());
        // signIn returns 0 on success.
        assertEquals(0, LoginActivity.signIn("demo", "demo123"));
        ActivityController<MainActivity2> main = AppHost.openMain(null);
        AppHost.settle();
        // The switch starts out on.
        assertEquals(R.drawable.tps_device_alarm, alarmIcon(main.get(), "4001"));
        // The main screen is paused as leaving it would pause it. Resuming it after the save lets
        // the list read the switch again.
        main.pause();
        MotionDetectUI_IoT alarm = SettingsTestUtil.fromSettings(MotionDetectUI_IoT.class, "4001", R.string.ipc_defend_hint, R.string.motion_detect);
        ((ToggleButton) alarm.findViewById(R.id.tb_alarm_switch)).setChecked(false);
        alarm.findViewById(R.id.btnRight).performClick();
        AppHost.settle();
        main.resume();
        assertEquals(R.drawable.tps_device_alarm_off, alarmIcon(main.get(), "4001"));

        // Signed in anew, the list reads the switch from the camera.
        main.get().logout();
        // The main screen is destroyed and signed in again, so the next check can only come from
        // the value read from the camera, not from the list's earlier state.
        main.pause().stop().destroy();
        assertEquals(0, LoginActivity.signIn("demo", "demo123"));
        main = AppHost.openMain(null);
        AppHost.settle();
        assertEquals(R.drawable.tps_device_alarm_off, alarmIcon(main.get(), "4001"));
        // The list's own button switches it on again.
        alarmButton(main.get(), "4001").performClick();
        AppHost.settle();
        assertEquals(R.drawable.tps_device_alarm, alarmIcon(main.get(), "4001"));
        // This controller was built with AppHost.openMain, not DevicesTestUtil, so closeScreens
        // would not close it. The test also ends with camera 4001's alarm switched on again.
        main.pause().stop().destroy();
    }

    /** The help strip of an NVR whose password was changed leads to the device password screen. */
    @Test
    public void passwordErrorHelpLeadsToTheDevicePasswordScreen() {
        MainActivity2 main = DevicesTestUtil.signInAndOpenMain();
        // Channel 1 of NVR 2003, whose stored login no longer matches the device.
        View card = card(main, "2003-CH-1");
        assertEquals(main.getString(R.string.device_password_error), ((TextView) card.findViewById(R.id.help_tv)).getText().toString());
        // Here the help strip opens a popup window, read back from the application's shadow,
        // rather than a new screen.
        card.findViewById(R.id.device_help_rl).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.modify_password).performClick();
        ModifyPasswordActivity modify = DevicesTestUtil.next(main, ModifyPasswordActivity.class);

        ((EditText) modify.findViewById(R.id.device_add_account)).setText("admin");
        // With the password field still empty, the save is refused with a toast and the screen
        // stays open.
        modify.findViewById(R.id.device_add_add).performClick();
        assertEquals(modify.getString(R.string.register_password_null), ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.device_add_password)).setText("654321");
        modify.findViewById(R.id.device_add_add).performClick();
        // Three seconds let the worker thread's reply and its delayed UI messages arrive.
        DevicesTestUtil.run(3);
        assertEquals(modify.getString(R.string.dlg_set_user_info_succeed_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(modify.isFinishing());
        // The NVR opens with the login given for its channel: the reloaded list no longer marks it.
        DevicesTestUtil.refreshDevices();
        // Channel 2 was not edited, yet it loses the failed mark: the new login applies to the
        // whole NVR.
        assertFalse(Global.getDeviceById("2003-CH-2").m_auth_failed);
        // Sets NVR 2003's password to 123456 directly in the shared function library, replacing
        // the 654321 that the screen's save set.
        LibImpl.getInstance().getFuncLib().ModifyDevPassword("2003", "admin", "123456");
    }

    /** An expired 4G camera's strip opens the plan shop, which sells a renewal. */
    @Test
    public void expiredPlanStripOpensTheRenewal() {
        MainActivity2 main = DevicesTestUtil.signInAndOpenMain();
        View card = card(main, "3003");
        assertEquals(main.getString(R.string.please_recharge2), ((TextView) card.findViewById(R.id.help_tv)).getText().toString());
        // For this card the help strip starts WebView4G directly instead of showing a popup.
        card.findViewById(R.id.device_help_rl).performClick();
        WebView4G shop = DevicesTestUtil.next(main, WebView4G.class);
        // Two seconds let the page's delayed load run before the loaded URL is read.
        DevicesTestUtil.run(2);
        assertEquals("http://app.camvendor.example/h5-web/", shadowOf((WebView) shop.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    /**
     * Above the devices, the 4G cameras whose plan or cloud storage needs action; the not
     * activated one asks to activate and opens the plan shop, the cloud one the cloud-storage shop;
     * the device list keeps its room below them.
     */
    @Test
    public void planReminderRowOpensTheRecharge() {
        MainActivity2 main = DevicesTestUtil.signInAndOpenMain();
        ListView combo = main.findViewById(R.id.device_combo_list);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < combo.getCount(); i++) {
            // Each item of the reminder list is a PlayerDevice, so the ids show which cameras got
            // a reminder.
            ids.add(((PlayerDevice) combo.getItemAtPosition(i)).m_devId);
        }
        // 3001 must not be listed. The message shows the ids actually found.
        assertTrue(ids.toString(), ids.containsAll(Arrays.asList("3002", "3003", "3004", "3005")) && !ids.contains("3001"));
        // However many rows there are, the devices keep at least the room of the reminders.
        ListView list = main.findViewById(R.id.device_list);
        // The device list must have a real height, no less than the reminder list's, so the
        // reminders never squeeze the devices out.
        assertTrue(list.getHeight() + " < " + combo.getHeight(), list.getHeight() > 0 && list.getHeight() >= combo.getHeight());
        View row = combo.getAdapter().getView(ids.indexOf("3002"), null, combo);
        // On the reminder row, the view tvWifiEncrypted carries the reminder text.
        assertEquals(main.getString(R.string.please_activation), ((TextView) row.findViewById(R.id.tvWifiEncrypted)).getText().toString());
        // performItemClick calls the list's item-click listener with the row's position.
        combo.performItemClick(row, ids.indexOf("3002"), 0);
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(WebView4G.class.getName(), shop.getComponent().getClassName());
        assertEquals("3002", shop.getStringExtra(Constant.EXTRA_DEVICE_ID));
        // A null view is passed here, so the listener must go by position alone.
        combo.performItemClick(null, ids.indexOf("3005"), 0);
        assertEquals(WebViewCS.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** In the player, its camera's plan row, without the name, opens the plan, which asks the connected camera for its SIM. */
    @Test
    public void playerPlanRowAsksTheConnectedCamera() {
        MainActivity2 main = DevicesTestUtil.signInAndOpenMain();
        card(main, "3004").performClick();
        // next builds and shows the player from the intent the card's tap recorded.
        PlayerActivity player = DevicesTestUtil.next(main, PlayerActivity.class);
        ListView combo = player.findViewById(R.id.device_combo_list);
        View row = combo.getAdapter().getView(0, null, combo);
        assertEquals(View.GONE, row.findViewById(R.id.tvWifiName).getVisibility());
        combo.performItemClick(row, 0, 0);
        // Robolectric keeps one queue of started intents for the whole application, so the plan
        // the player started is read through main.
        WebView4G plan = DevicesTestUtil.next(main, WebView4G.class);
        // Two seconds let the plan screen ask the connected camera for its SIM number before the
        // ICCID and URL are checked.
        DevicesTestUtil.run(2);
        assertEquals("89860000000000003004", plan.mICCID);
        assertEquals("http://app.camvendor.example/h5-web/", shadowOf((WebView) plan.findViewById(R.id.webView1)).getLastLoadedUrl());
        // The player and plan screens are closed before the next check, which expects that closing
        // the player dropped camera 3004's connection.
        DevicesTestUtil.closeStarted();
        assertFalse(Global.getDeviceById("3004").m_connect_ok);
    }

    /** The cards of a shared NVR whose share gives no live view are locked; own NVRs are not. */
    @Test
    public void shareWithoutPreviewLocksTheCards() {
        MainActivity2 main = DevicesTestUtil.signInAndOpenMain();
        // 2002 is shared without live view, so its card shows the lock. 2001 is the account's own
        // NVR, so its card does not.
        assertEquals(View.VISIBLE, card(main, "2002-CH-1").findViewById(R.id.device_lock).getVisibility());
        assertEquals(View.GONE, card(main, "2001-CH-1").findViewById(R.id.device_lock).getVisibility());
    }

    /** The display switch saves the single-column mode, which keeps one row of a collapsed NVR. */
    @Test
    public void displaySwitchCollapsesTheNvrs() {
        MainActivity2 main = DevicesTestUtil.signInAndOpenMain();
        Switch display = main.findViewById(R.id.device_list_display);
        // One click stores 1 under device_list_display and collapses NVR 2001 into a group of one
        // card. A second click brings back its four channel cards.
        display.performClick();
        assertEquals(1, Global.m_spu.loadIntSharedPreference("device_list_display"));
        assertEquals(1, ((List<?>) AddDeviceTest.findGroup(main, "2001-CH-1")).size());
        display.performClick();
        assertEquals(4, ((List<?>) AddDeviceTest.findGroup(main, "2001-CH-1")).size());
    }

    /** When an add flow has named the camera, the device tab hints at it; the hint's button plays it. */
    @Test
    public void addedCameraHintPlaysIt() {
        Global.init(RuntimeEnvironment.getApplication());
        assertEquals(0, LoginActivity.signIn("demo", "demo123"));
        ActivityController<MainActivity2> screen = AppHost.openMain(null);
        MainActivity2 main = screen.get();
        // Waits until the device list has been refreshed, so camera 3005 is known before the add
        // flow names it.
        DevicesTestUtil.refreshDevices();
        // The cloud id is passed as an int extra.
        WifiEtcUI_STEP4 step4 = DevicesTestUtil.show(WifiEtcUI_STEP4.class, new Intent().putExtra(Constant.EXTRA_BIND_DEVICE_CLOUD_ID, 3005));
        ((EditText) step4.findViewById(R.id.wifi_step4_tf_device_name)).setText("Pond");
        step4.findViewById(R.id.wifi_step4_next).performClick();
        // Four seconds let step 4's save and the delayed messages that follow it run.
        DevicesTestUtil.run(4);
        // Takes every recorded start off the queue, so the only start checked later is the one
        // from the hint's button.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // The add flow's own start of the player.
        }
        // The hint appears when the device tab resumes, so the main screen is paused and resumed.
        screen.pause().resume();
        AppHost.settle();
        PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The hint begins with the device id 3005, not the name typed in step 4.
        assertEquals("3005 " + main.getString(R.string.device_added_hint), ((TextView) hint.getContentView().findViewById(R.id.help_content)).getText().toString());
        hint.getContentView().findViewById(R.id.i_know_button).performClick();
        assertEquals("3005", shadowOf(main).getNextStartedActivity().getStringExtra("device_id"));
        // The static addedDeviceID is cleared once the hint's button was used.
        assertEquals("", DeviceFragment2.addedDeviceID);
        // This main screen was built outside DevicesTestUtil, so it is destroyed here. Step 4 is
        // closed by closeScreens.
        screen.pause().stop().destroy();
    }

    /** The power-save broadcast drops the device connections only after Home. */
    @Test
    public void powerSaveBroadcastOnlyAfterHome() {
        DevicesTestUtil.signInAndOpenMain();
        // Logs in to a camera on the local network directly through the function library. The
        // returned handle is used below to probe whether the connection is still open.
        long login = LibImpl.getInstance().getFuncLib().LocLoginDev("192.168.1.1", 8091, "admin", "123456");
        DevicesTestUtil.run(1);
        MainActivity2.mIsHomePressed = false;
        new MainReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("CLOSE_P2P_NOTIFICATION"));
        // A return of 0 from the bind call on this handle is taken to mean the connection survived
        // the broadcast, because Home was not pressed.
        assertEquals(0, LibImpl.getInstance().getFuncLib().LocIoTBindDevice(login, "", "", "nobody", ""));
        MainActivity2.mIsHomePressed = true;
        new MainReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("CLOSE_P2P_NOTIFICATION"));
        assertFalse(0 == LibImpl.getInstance().getFuncLib().LocIoTBindDevice(login, "", "", "nobody", ""));
        // The static flag is set back to false for the tests that follow.
        MainActivity2.mIsHomePressed = false;
    }

    /** A camera deleted from its card leaves the push list at once; an NVR's capacity set puts its lost entry back. */
    @Test
    public void cardDeleteAndCapacitySetSyncThePushList() throws Exception {
        FunclibAgent agent = LibImpl.getInstance().getFuncLib();
        // Binds 7003 to the demo account before sign-in, so the list that sign-in loads includes
        // it.
        agent.P2PIoTBindDevice("7003", "demo", "demo123");
        MainActivity2 main = DevicesTestUtil.signInAndOpenMain();
        PushUtils.setPushType("xm");
        // A non-empty push token, set so the push list is synced with the server.
        PushUtils.mPushToken = "T";
        try {
            // Dropping the cached list makes getPushList fetch and sync it anew.
            PushUtils.mPushList = null;
            PushUtils.getPushList();
            PushListServer.awaitSync();
            // await returns the server's list once it holds the entry, so the contains check shows
            // the camera was registered.
            assertTrue(PushListServer.await("<did>7003</did>").contains("<did>7003</did>"));

            // Pressing the positive button of the delete confirmation removes the device.
            card(main, "7003").performLongClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            DevicesTestUtil.run(1);
            assertNull(Global.getDeviceById("7003"));
            String list = PushListServer.read();
            // The server's list changes off the main thread, so it is polled up to 20 times at 100
            // ms intervals, two seconds in all.
            for (int i = 0; i < 20 && list.contains("<did>7003</did>"); i++) {
                Thread.sleep(100);
                list = PushListServer.read();
            }
            assertFalse(list, list.contains("<did>7003</did>"));

            // Removes NVR 2001's entry both on the server and in the local cache, as if it had
            // been lost.
            agent.DeletePushList("<did>2001</did>");
            PushUtils.mPushList.remove(PushUtils.getPushInfoByDid("2001"));
            // Opening SmartDetectUI for a channel of 2001 has to put the entry back on the server.
            DevicesTestUtil.show(SmartDetectUI.class, new Intent().putExtra(Constant.EXTRA_DEVICE_ID, "2001-CH-1"));
            assertTrue(PushListServer.await("<did>2001</did>").contains("<did>2001</did>"));
        } finally {
            // Cleared even when an assertion failed, so later tests start with no token and no
            // cached list.
            PushUtils.mPushToken = "";
            PushUtils.mPushList = null;
            DevicesTestUtil.closeStarted();
            // The server's push list is left empty, as the next test expects.
            Matcher did = Pattern.compile("<did>\\w+</did>").matcher(PushListServer.read());
            while (did.find()) {
                agent.DeletePushList(did.group());
            }
        }
    }
}
