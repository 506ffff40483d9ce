package com.ixletro.app.ixletro.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.AppHost;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.aid.WifiListAdapter_Combo;
import com.ixletro.app.lenovo.R;
import com.ixletro.service.MainReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    @SuppressWarnings("unchecked")
    private static View card(MainActivity2 main, String devId) {
        ArrayList<HashMap<String, Object>> group = (ArrayList<HashMap<String, Object>>) AddDeviceTest.findGroup(main, devId);
        assertNotNull(devId, group);
        return new GridViewAdapter(main, group).getView(0, null, new FrameLayout(main));
    }

    /** J11: a card's tap plays the camera; a long press asks, and cancel keeps the device. */
    @Test
    public void cardPlaysAndLongPressCancelKeepsTheDevice() {
        MainActivity2 main = DevicesTestUtil.signInAndOpenMain();
        View card = card(main, "1001");
        card.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1001", play.getStringExtra("device_id"));

        // The settings entry of the camera's row opens its settings.
        ListView list = main.findViewById(R.id.device_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == AddDeviceTest.findGroup(main, "1001")) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.listview_item_setting_entry).performClick();
            }
        }
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerSettingActivity_Advance.class.getName(), settings.getComponent().getClassName());
        assertEquals("1001", settings.getStringExtra("device_setting_id"));

        card.performLongClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        DevicesTestUtil.run(1);
        assertNotNull(Global.getDeviceById("1001"));
    }

    private static ImageView alarmButton(MainActivity2 main, String devId) {
        ListView list = main.findViewById(R.id.device_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == AddDeviceTest.findGroup(main, devId)) {
                return list.getAdapter().getView(i, null, list).findViewById(R.id.listview_item_alarm_entry);
            }
        }
        return null;
    }

    private static int alarmIcon(MainActivity2 main, String devId) {
        return shadowOf(alarmButton(main, devId).getDrawable()).getCreatedFromResId();
    }

    /** The alarm button shows the camera's stored switch when the list loads and after the alarm screen saved it. */
    @Test
    public void alarmButtonShowsTheCamerasStoredSwitch() {
        Global.init(RuntimeEnvironment.getApplication());
        assertEquals(0, LoginActivity.signIn("demo", "demo123"));
        ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class).setup().visible();
        AppHost.settle();
        assertEquals(R.drawable.tps_device_alarm, alarmIcon(main.get(), "4001"));
        main.pause();
        MotionDetectUI_IoT alarm = SettingsTestUtil.fromSettings(MotionDetectUI_IoT.class, "4001", R.string.ipc_defend_hint, R.string.motion_detect);
        ((ToggleButton) alarm.findViewById(R.id.tb_alarm_switch)).setChecked(false);
        alarm.findViewById(R.id.btnRight).performClick();
        AppHost.settle();
        main.resume();
        assertEquals(R.drawable.tps_device_alarm_off, alarmIcon(main.get(), "4001"));

        // Signed in anew, the list reads the switch from the camera.
        main.get().logout();
        main.pause().stop().destroy();
        assertEquals(0, LoginActivity.signIn("demo", "demo123"));
        main = Robolectric.buildActivity(MainActivity2.class).setup().visible();
        AppHost.settle();
        assertEquals(R.drawable.tps_device_alarm_off, alarmIcon(main.get(), "4001"));
        // The list's own button switches it on again.
        alarmButton(main.get(), "4001").performClick();
        AppHost.settle();
        assertEquals(R.drawable.tps_device_alarm, alarmIcon(main.get(), "4001"));
        main.pause().stop().destroy();
    }

    /** J12, J13: the help strip of a card whose login failed leads to the device password screen. */
    @Test
    public void passwordErrorHelpLeadsToTheDevicePasswordScreen() {
        MainActivity2 main = DevicesTestUtil.signInAndOpenMain();
        Global.getDeviceById("1001").m_auth_failed = true;
        View card = card(main, "1001");
        assertEquals(main.getString(R.string.device_password_error), ((TextView) card.findViewById(R.id.help_tv)).getText().toString());
        card.findViewById(R.id.device_help_rl).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.modify_password).performClick();
        ModifyPasswordActivity modify = DevicesTestUtil.next(main, ModifyPasswordActivity.class);
        Global.getDeviceById("1001").m_auth_failed = false;

        ((EditText) modify.findViewById(R.id.device_add_account)).setText("admin");
        modify.findViewById(R.id.device_add_add).performClick();
        assertEquals(modify.getString(R.string.register_password_null), ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.device_add_password)).setText("654321");
        modify.findViewById(R.id.device_add_add).performClick();
        DevicesTestUtil.run(3);
        assertEquals(modify.getString(R.string.dlg_set_user_info_succeed_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(modify.isFinishing());
    }

    /** J10: a 4G camera whose card is not activated asks to activate; the row opens the plan shop. */
    @Test
    public void planReminderRowOpensTheRecharge() {
        MainActivity2 main = DevicesTestUtil.signInAndOpenMain();
        PlayerDevice dev = Global.getDeviceById("3001");
        dev.m_4gComboInfo.setStatus(CloudAnd4gUtils.STATUS_NOT_ACTIVATED);
        WifiListAdapter_Combo adapter = new WifiListAdapter_Combo(main, new ArrayList<>(Arrays.asList(dev)), 0);
        View row = adapter.getView(0, null, new FrameLayout(main));
        assertEquals(main.getString(R.string.please_activation), ((TextView) row.findViewById(R.id.tvWifiEncrypted)).getText().toString());
        adapter.onItemClick(new ListView(main), row, 0, 0);
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(WebView4G.class.getName(), shop.getComponent().getClassName());
        assertEquals("3001", shop.getStringExtra(Constant.EXTRA_DEVICE_ID));
        dev.m_4gComboInfo.setStatus("");
    }

    /** J53: the power-save broadcast drops the device connections only after Home. */
    @Test
    public void powerSaveBroadcastOnlyAfterHome() {
        DevicesTestUtil.signInAndOpenMain();
        long login = LibImpl.getInstance().getFuncLib().LocLoginDev("192.168.1.1", 8091, "admin", "123456");
        DevicesTestUtil.run(1);
        MainActivity2.mIsHomePressed = false;
        new MainReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("CLOSE_P2P_NOTIFICATION"));
        assertEquals(0, LibImpl.getInstance().getFuncLib().LocIoTBindDevice(login, "", "", "nobody", ""));
        MainActivity2.mIsHomePressed = true;
        new MainReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("CLOSE_P2P_NOTIFICATION"));
        assertFalse(0 == LibImpl.getInstance().getFuncLib().LocIoTBindDevice(login, "", "", "nobody", ""));
        MainActivity2.mIsHomePressed = false;
    }
}
