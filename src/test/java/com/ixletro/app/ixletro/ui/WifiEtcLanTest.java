/*
 * Robolectric tests of the LAN step of the add-device wizard. The screen searches the LAN through
 * the SDK agent. With caller 0 a tapped camera is logged in to and bound; with caller 1 (gateway
 * mode) each unbound camera found is bound in turn and queued in Global's alias list for naming.
 * Tests sign in as the demo account, advance the app with DevicesTestUtil run steps, and then
 * check the started activities and Global's device and alias lists. IPC7002, IOT7003 and
 * G4C7001ABCDEFGHV get bound along the way, so the cleanup unbinds all three after each test. One
 * test binds IPC7002 to a second account and restores it in a finally block.
 */
package com.ixletro.app.ixletro.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.model.LanDeviceInfo;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.lenovo.R;

import ipc.android.sdk.impl.FunclibAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The LAN wizard: search, bind one camera or a gateway batch, name the batch. */
@RunWith(RobolectricTestRunner.class)
public class WifiEtcLanTest {

    /**
     * Runs after each test, failed ones too, so cameras bound in one test do not show up as
     * already bound in the next.
     */
    @After
    public void unbind() {
        DevicesTestUtil.closeStarted();
        for (String sn : new String[]{"IPC7002", "IOT7003", "G4C7001ABCDEFGHV"}) {
            LibImpl.getInstance().getFuncLib().IoTUnbindDevice(sn);
        }
    }

    /**
     * Caller 0 is the single-camera flow and 1 the gateway batch; eleven run steps let the search
     * fill the list before rows are read.
     */
    private static WifiEtcUI_STEP2_Lan search(int caller) {
        WifiEtcUI_STEP2_Lan lan = DevicesTestUtil.show(WifiEtcUI_STEP2_Lan.class, new Intent().putExtra("caller", caller));
        DevicesTestUtil.run(11);
        return lan;
    }

    /**
     * Walks the adapter for the entry with the given serial, and fails the test with an
     * AssertionError rather than returning a missing index.
     */
    private static int row(WifiEtcUI_STEP2_Lan lan, String sn) {
        ListAdapter adapter = ((ListView) lan.findViewById(R.id.lvDeviceWifiList_step2_lan)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((LanDeviceInfo) adapter.getItem(i)).getEntry().getIpc_sn().equals(sn)) {
                return i;
            }
        }
        throw new AssertionError(sn + " not found on the LAN");
    }

    private static void tap(WifiEtcUI_STEP2_Lan lan, String sn) {
        ListView list = lan.findViewById(R.id.lvDeviceWifiList_step2_lan);
        int pos = row(lan, sn);
        // Invokes the list's click listener directly with a throwaway View, passing the row index
        // as both position and id.
        list.getOnItemClickListener().onItemClick(list, new View(lan), pos, pos);
    }

    /** A camera found on the LAN is logged in to and bound, then WifiEtcUI_STEP3 waits for it and names it. */
    @Test
    public void lanSearchBindsTheTappedCamera() {
        DevicesTestUtil.signInAndOpenMain();
        WifiEtcUI_STEP2_Lan lan = search(0);
        tap(lan, "IPC7002");
        // Two steps let the login and bind of the tapped camera finish before STEP3 is expected.
        DevicesTestUtil.run(2);
        WifiEtcUI_STEP3 step3 = DevicesTestUtil.next(lan, WifiEtcUI_STEP3.class);
        assertEquals("IPC7002", step3.getIntent().getStringExtra(Constant.EXTRA_BIND_DEVICE_SN));
        // Gives STEP3 up to 8 steps to see the camera on the account and start the naming step.
        DevicesTestUtil.runUntilStarted(step3, 8);
        WifiEtcUI_STEP4 step4 = DevicesTestUtil.next(step3, WifiEtcUI_STEP4.class);
        // The cloud id handed to STEP4 is 7002, the number in the serial IPC7002.
        assertEquals(7002, step4.getIntent().getIntExtra(Constant.EXTRA_BIND_DEVICE_CLOUD_ID, 0));
        // The device list is refreshed, so the newly bound camera can be found by id.
        DevicesTestUtil.refreshDevices();
        assertNotNull(Global.getDeviceById("7002"));
    }

    /** A camera of the account found on the LAN is not bound again: deleting it is offered. */
    @Test
    public void lanCameraOfTheAccountOffersDelete() {
        DevicesTestUtil.signInAndOpenMain();
        WifiEtcUI_STEP2_Lan lan = search(0);
        // IPC1001 already belongs to the demo account, so tapping it must show the delete prompt
        // instead of binding.
        tap(lan, "IPC1001");
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // Only the prefix is checked, because the prompt's message goes on after the resource
        // text.
        assertTrue(shadowOf(offer).getMessage().toString().startsWith(lan.getString(R.string.device_binding_del_confirm)));
        DevicesTestUtil.run(1);
        // Even after a step, no activity may be started, because nothing was bound.
        assertNull(shadowOf(lan).getNextStartedActivity());
    }

    /** Gateway mode binds every unbound camera one by one and queues them for naming. */
    @Test
    public void gatewayBatchBindsEveryUnboundCamera() {
        DevicesTestUtil.signInAndOpenMain();
        WifiEtcUI_STEP2_Lan lan = search(1);
        // The whole batch of binds must finish and start the naming screen within 20 steps.
        DevicesTestUtil.runUntilStarted(lan, 20);
        List<String> queued = new ArrayList<>();
        for (LanDeviceInfo info : Global.getModifyAliasDevList()) {
            // Entries are recorded as serial=alias so that a failed check prints the whole queue.
            queued.add(info.getEntry().getIpc_sn() + "=" + info.getmDevAlias());
        }
        // Each default alias is the label of the camera's type plus 1, for example the
        // other-camera label followed by 1 for IPC7002.
        assertTrue(queued.toString(), queued.contains("IPC7002=" + lan.getString(R.string.device_add_entry_other_button) + "1"));
        assertTrue(queued.toString(), queued.contains("IOT7003=" + lan.getString(R.string.device_add_entry_wireless_button) + "1"));
        assertTrue(queued.toString(), queued.contains("G4C7001ABCDEFGHV=" + lan.getString(R.string.device_add_4GCamera) + "1"));
        DevicesTestUtil.next(lan, WifiEtcUI_STEP4_WireDevModifyAlias.class);
    }

    /**
     * Gateway mode: a camera another account binds meanwhile never binds here; its poll waits out
     * its own 20 rounds (about 60 s; the stopped poll of the camera bound before it counts no
     * rounds with it), then the camera after it is bound and queued.
     */
    @Test
    public void gatewayBatchWaitsOutACameraThatDoesNotBindThenGoesOn() {
        DevicesTestUtil.signInAndOpenMain();
        FunclibAgent agent = LibImpl.getInstance().getFuncLib();
        // The screen is shown without the search helper, so 7002 can be bound to the other account
        // before any search step runs.
        WifiEtcUI_STEP2_Lan lan = DevicesTestUtil.show(WifiEtcUI_STEP2_Lan.class, new Intent().putExtra("caller", 1));
        AppHost.settle();
        // Once 7002 is bound to friend, the demo account's bind of IPC7002 can never succeed, and
        // its poll has to time out.
        agent.P2PIoTBindDevice("7002", "friend", "friend123");
        try {
            DevicesTestUtil.run(11);
            // The polls sleep in real time: the wired camera's 20 rounds end about 60 s from here.
            long cutShort = System.currentTimeMillis() + 45_000;
            // Single steps keep running until 45 s of real time pass or an activity starts.
            while (System.currentTimeMillis() < cutShort && shadowOf(lan).peekNextStartedActivity() == null) {
                DevicesTestUtil.run(1);
            }
            // Nothing may start within 45 s, because the wired camera's 20 rounds take about 60 s.
            assertNull("the wired camera's rounds were cut short", shadowOf(lan).peekNextStartedActivity());
            // A further 40 s is allowed for the wait to end and for the next camera to be bound
            // and queued.
            long end = System.currentTimeMillis() + 40_000;
            while (System.currentTimeMillis() < end && shadowOf(lan).peekNextStartedActivity() == null) {
                DevicesTestUtil.run(1);
            }
            List<String> queued = new ArrayList<>();
            for (LanDeviceInfo info : Global.getModifyAliasDevList()) {
                queued.add(info.getEntry().getIpc_sn());
            }
            assertTrue(queued.toString(), queued.contains("IOT7003"));
            // The camera held by the other account must be missing from the queue.
            assertFalse(queued.toString(), queued.contains("IPC7002"));
            DevicesTestUtil.next(lan, WifiEtcUI_STEP4_WireDevModifyAlias.class);
        } finally {
            // Runs even if an assert fails: it logs in as friend to release IPC7002, then logs
            // back in as demo for the tests that follow.
            agent.LoginAgent("friend", "friend123", "6.2.0", "");
            agent.IoTUnbindDevice("IPC7002");
            agent.LoginAgent("demo", "demo123", "6.2.0", "");
        }
    }

    /** The batch is named row by row; OK with an empty name gives the type's default name. */
    @Test
    public void batchIsNamedRowByRow() {
        DevicesTestUtil.signInAndOpenMain();
        // Both cameras are bound straight to demo through the agent, bypassing the wizard, so that
        // only naming is tested.
        LibImpl.getInstance().getFuncLib().P2PIoTBindDevice("7002", "demo", "demo123");
        LibImpl.getInstance().getFuncLib().P2PIoTBindDevice("7003", "demo", "demo123");
        DevicesTestUtil.refreshDevices();
        // The list is cleared first, so the queue holds exactly the two rows added here.
        Global.clearModifyAliasDevList();
        Global.addModifyAliasDevListEntry(new LanDeviceInfo(new LanDeviceInfo.Entry("IPC7002", "NVS-IOT-CAMERA", "7002", "192.168.1.1", 0, 1)));
        Global.addModifyAliasDevListEntry(new LanDeviceInfo(new LanDeviceInfo.Entry("IOT7003", "NVS-IOT-CAMERA", "7003", "", 2, 1)));
        WifiEtcUI_STEP4_WireDevModifyAlias rename = Robolectric.buildActivity(WifiEtcUI_STEP4_WireDevModifyAlias.class).setup().get();
        ((EditText) rename.findViewById(R.id.wifi_step4_tf_device_name)).setText("Shop");
        // OK names the first row, IPC7002, Shop; two steps let that rename finish.
        rename.findViewById(R.id.button_ok).performClick();
        DevicesTestUtil.run(2);
        ((EditText) rename.findViewById(R.id.wifi_step4_tf_device_name)).setText("");
        // OK with an empty name gives the second row, IOT7003, its type's default, the wireless
        // label.
        rename.findViewById(R.id.button_ok).performClick();
        // Past the last row Enter and the example labels do nothing, as OK does.
        rename.findViewById(R.id.wifi_step4_tf_device_name).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        rename.findViewById(R.id.wifi_step4_tv_example_11).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The refresh flag is set by hand before Next is tapped.
        Global.isRefreshDevListOK = true;
        rename.findViewById(R.id.wifi_step4_next).performClick();
        DevicesTestUtil.run(1);
        assertEquals("Shop", Global.getDeviceAlias("7002"));
        assertEquals(rename.getString(R.string.device_add_entry_wireless_button), Global.getDeviceAlias("7003"));
        // Next must store both names and close the screen.
        assertTrue(rename.isFinishing());
    }
}
