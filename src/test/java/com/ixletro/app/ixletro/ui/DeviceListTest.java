package com.ixletro.app.ixletro.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.comm.PushListServer;
import com.ixletro.app.ixletro.comm.PushUtils;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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

    @SuppressWarnings("unchecked")
    static View card(MainActivity2 main, String devId) {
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

    /** J52: a camera deleted from its card leaves the push list at once; an NVR's capacity set puts its lost entry back. */
    @Test
    public void cardDeleteAndCapacitySetSyncThePushList() throws Exception {
        FunclibAgent agent = LibImpl.getInstance().getFuncLib();
        agent.P2PIoTBindDevice("7003", "demo", "demo123");
        MainActivity2 main = DevicesTestUtil.signInAndOpenMain();
        PushUtils.setPushType("xm");
        PushUtils.mPushToken = "T";
        try {
            PushUtils.mPushList = null;
            PushUtils.getPushList();
            PushListServer.awaitSync();
            assertTrue(PushListServer.await("<did>7003</did>").contains("<did>7003</did>"));

            card(main, "7003").performLongClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            DevicesTestUtil.run(1);
            assertNull(Global.getDeviceById("7003"));
            String list = PushListServer.read();
            for (int i = 0; i < 20 && list.contains("<did>7003</did>"); i++) {
                Thread.sleep(100);
                list = PushListServer.read();
            }
            assertFalse(list, list.contains("<did>7003</did>"));

            agent.DeletePushList("<did>2001</did>");
            PushUtils.mPushList.remove(PushUtils.getPushInfoByDid("2001"));
            DevicesTestUtil.show(SmartDetectUI.class, new Intent().putExtra(Constant.EXTRA_DEVICE_ID, "2001-CH-1"));
            assertTrue(PushListServer.await("<did>2001</did>").contains("<did>2001</did>"));
        } finally {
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
