/*
 * Robolectric tests of the 4G add flow: serial entry, binding, naming and the answers the bind
 * step gives for a camera that is already listed or offline. The full test walks from the main
 * screen through the entry menu, the scanner and the serial form to WifiEtcUI_STEP3_FourG and
 * WifiEtcUI_STEP4. It then checks the player, the alias and the main screen's device list. Other
 * tests start WifiEtcUI_STEP3_FourG directly with bind extras and read its toast, its result or
 * its latest dialog. Every test is followed by unbinding SN_4G and clearing the static
 * mAddingPlayerDevice, since both outlive a single test.
 */
package com.ixletro.app.ixletro.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.SpannedString;
import android.widget.EditText;

import com.alnozo.zxing.ui.CaptureTDCodeUI;
import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.lenovo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    /**
     * Sixteen characters, the serial length the serial form accepts; the full-flow test shows that
     * binding it lists the camera as "7001".
     */
    private static final String SN_4G = "G4C7001ABCDEFGHV";

    @After
    public void unbind() {
        DevicesTestUtil.closeStarted();
        LibImpl.getInstance().getFuncLib().IoTUnbindDevice(SN_4G);
        // mAddingPlayerDevice is static, so a device left in it would be seen by the next test's
        // bind step.
        WifiEtcUI_STEP3_FourG.mAddingPlayerDevice = null;
    }

    /**
     * Fills in the serial and verify code and presses add, so each call is one submit of the form;
     * the length checks submit it twice.
     */
    private static void type(AddDeviceBySNActivity a, String sn, String code) {
        ((EditText) a.findViewById(R.id.device_add_id)).setText(sn);
        ((EditText) a.findViewById(R.id.device_add_account)).setText(code);
        a.findViewById(R.id.device_add_add).performClick();
    }

    /**
     * From the main screen's Add device, the 4G scanner's button opens the serial form; serial
     * and verify code bind the 4G camera, it is named and shows in the device list.
     */
    @Test
    public void addA4GCameraBySerialAndVerifyCode() {
        MainActivity2 main = DevicesTestUtil.signInAndOpenMain();
        main.findViewById(R.id.main_add_device).performClick();
        AddDeviceEntryActivity entry = DevicesTestUtil.next(main, AddDeviceEntryActivity.class);
        entry.findViewById(R.id.device_add_entry_4g_rl).performClick();
        CaptureTDCodeUI scan = DevicesTestUtil.next(entry, CaptureTDCodeUI.class);
        // The scanner starts a content-picker intent as it opens; polling it here checks that and
        // clears it before the serial form is looked for.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(scan).getNextStartedActivity().getAction());
        scan.findViewById(R.id.tdcode_input_sn).performClick();
        AddDeviceBySNActivity bySn = DevicesTestUtil.next(scan, AddDeviceBySNActivity.class);
        type(bySn, SN_4G, "123456");
        WifiEtcUI_STEP3_FourG step3 = DevicesTestUtil.next(bySn, WifiEtcUI_STEP3_FourG.class);
        // Binding runs asynchronously; this waits until step 3 has started its next screen,
        // bounded by 15.
        DevicesTestUtil.runUntilStarted(step3, 15);
        WifiEtcUI_STEP4 step4 = DevicesTestUtil.next(step3, WifiEtcUI_STEP4.class);
        ((EditText) step4.findViewById(R.id.wifi_step4_tf_device_name)).setText("Gate");
        // Next plays the camera only once it is in the refreshed device list (else it toasts,
        // refreshes, or opens just the main screen); the user presses again until it plays.
        Intent play = null;
        // Keeps the last intent started that is not the player; after the player is found, this
        // should be the main screen.
        Intent back = null;
        // Up to 10 presses of Next; the loop ends as soon as a player intent has been seen.
        for (int i = 0; i < 10 && play == null; i++) {
            DevicesTestUtil.refreshDevices();
            // Until "7001" is in the refreshed list, pressing Next would not play it, so the round
            // only refreshes.
            if (Global.getDeviceById("7001") == null) {
                continue;
            }
            step4.findViewById(R.id.wifi_step4_next).performClick();
            DevicesTestUtil.run(4);
            // Drains every intent the press started, because one press can start both the player
            // and the main screen.
            for (Intent it = shadowOf(step4).getNextStartedActivity(); it != null; it = shadowOf(step4).getNextStartedActivity()) {
                if (PlayerActivity.class.getName().equals(it.getComponent().getClassName())) {
                    play = it;
                } else {
                    back = it;
                }
            }
        }
        assertNotNull(play);
        assertNotNull(back);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("7001", play.getStringExtra("device_id"));
        assertEquals(MainActivity2.class.getName(), back.getComponent().getClassName());
        // The name typed in step 4 is saved as the device's alias.
        assertEquals("Gate", Global.getDeviceAlias("7001"));
        assertNotNull(findGroup(main, "7001"));
    }

    /** The serial must have 16 characters and the code 6, else a toast and nothing starts. */
    @Test
    public void serialAndCodeLengthsAreChecked() {
        DevicesTestUtil.signInAndOpenMain();
        AddDeviceBySNActivity bySn = Robolectric.buildActivity(AddDeviceBySNActivity.class).setup().get();
        // This serial is 15 characters, one short, so the serial hint is toasted.
        type(bySn, "G4C7001ABCDEFGH", "123456");
        assertEquals(bySn.getString(R.string.device_add_sn_hint), ShadowToast.getTextOfLatestToast());
        // "12345" has 5 digits, one short of the required 6, so the verify-code hint is toasted.
        type(bySn, SN_4G, "12345");
        assertEquals(bySn.getString(R.string.device_add_verify_code_hint), ShadowToast.getTextOfLatestToast());
        // Neither short submit started any screen.
        assertNull(shadowOf(bySn).getNextStartedActivity());
        // Every letter A-Z can be typed into the serial field, V too.
        InputFilter keys = (InputFilter) ((EditText) bySn.findViewById(R.id.device_add_id)).getKeyListener();
        // Upper-case "V" is accepted unchanged.
        assertNull(keys.filter("V", 0, 1, new SpannedString(""), 0, 0));
        // Lower-case "v" is filtered to nothing, so it cannot be typed.
        assertEquals("", keys.filter("v", 0, 1, new SpannedString(""), 0, 0).toString());
    }

    /** A 4G camera already in the list is not bound again: toast, result 1004 with its serial. */
    @Test
    public void a4GCameraAlreadyInTheListIsNotBoundAgain() {
        DevicesTestUtil.signInAndOpenMain();
        // Binds "7001", the camera behind SN_4G, directly, so it is already in the account's list
        // when step 3 gets the serial.
        LibImpl.getInstance().getFuncLib().P2PIoTBindDevice("7001", "demo", "demo123");
        DevicesTestUtil.refreshDevices();
        WifiEtcUI_STEP3_FourG step3 = DevicesTestUtil.show(WifiEtcUI_STEP3_FourG.class, new Intent()
                .putExtra("bind_serial_number", SN_4G).putExtra("bind_verify_code", "123456"));
        DevicesTestUtil.run(1);
        assertEquals(step3.getString(R.string.ad_error_dev_exist), ShadowToast.getTextOfLatestToast());
        // Step 3 finishes with result code 1004 instead of binding again.
        assertEquals(1004, shadowOf(step3).getResultCode());
        // The result intent carries the serial under DEVICE_INFO_KEY.
        assertEquals(SN_4G, shadowOf(step3).getResultIntent().getStringExtra(Constant.DEVICE_INFO_KEY));
    }

    /** An offline 4G camera whose card is not activated is sent to the plan shop (WebView4G caller 3). */
    @Test
    public void offline4GCameraWithoutPlanGoesToRecharge() {
        DevicesTestUtil.signInAndOpenMain();
        WifiEtcUI_STEP3_FourG step3 = DevicesTestUtil.show(WifiEtcUI_STEP3_FourG.class, new Intent()
                .putExtra("bind_serial_number", "G4C7004KLMNPQRST").putExtra("bind_verify_code", "654321"));
        DevicesTestUtil.run(2);
        AlertDialog recharge = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(step3.getString(R.string.add_device_please_recharge), shadowOf(recharge).getMessage().toString());
        // Accepting the recharge dialog sends the user to the plan shop.
        recharge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the posted click handling run before the started intent is read.
        AppHost.settle();
        Intent shop = shadowOf(step3).getNextStartedActivity();
        assertEquals(WebView4G.class.getName(), shop.getComponent().getClassName());
        assertEquals(3, shop.getIntExtra("caller", -1));
    }

    /** An offline 4G camera whose plan is in use fails as offline at once, instead of waiting forever. */
    @Test
    public void offline4GCameraWithAPlanFailsAsOffline() {
        DevicesTestUtil.signInAndOpenMain();
        WifiEtcUI_STEP3_FourG step3 = DevicesTestUtil.show(WifiEtcUI_STEP3_FourG.class, new Intent()
                .putExtra("bind_serial_number", "G4C7005UVWXYZABC").putExtra("bind_verify_code", "135790"));
        // Gives the bind step time to learn that the camera is offline and to read its plan.
        DevicesTestUtil.run(2);
        AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no answer to the offline camera", failure);
        // The failure title is the add-failure title followed directly by the offline title.
        assertEquals(step3.getString(R.string.form_wifi_step3_add_failure_title) + step3.getString(R.string.device_offline_error_title),
                shadowOf(failure).getTitle().toString());
        // Counts dialogs still showing; exactly 1 means no progress dialog is left waiting next to
        // the failure dialog.
        int shown = 0;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            shown += d.isShowing() ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    /** Plan info that arrives without the QR info (P2P failure first) is checked against the typed serial. */
    @Test
    public void planInfoWithoutQrInfoIsCheckedAgainstTheSerial() {
        DevicesTestUtil.signInAndOpenMain();
        // No verify code is passed here; the step is opened as if it came from the 3-in-1 step 2.
        WifiEtcUI_STEP3_FourG step3 = DevicesTestUtil.show(WifiEtcUI_STEP3_FourG.class, new Intent()
                .putExtra("bind_serial_number", "G4C7004KLMNPQRST").putExtra("from_step2_3in1", true));
        // Requests plan info for the same serial directly, so step 3 receives it without any QR
        // info and must match it against the typed serial.
        CloudAnd4gUtils.getComboInfoBySN("G4C7004KLMNPQRST");
        DevicesTestUtil.run(1);
        assertEquals(step3.getString(R.string.add_device_please_recharge),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Scans the main screen's device list for a device id. Each adapter item is a List whose first
     * element is a Map with the PlayerDevice under "device". The group is returned on the first
     * match, and null when no group matches. A different item layout throws a ClassCastException
     * instead of returning null. It is package-private so AddDeviceEntryTest can use it.
     */
    static Object findGroup(MainActivity2 main, String devId) {
        android.widget.ListAdapter adapter = ((android.widget.ListView) main.findViewById(R.id.device_list)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            java.util.List<?> group = (java.util.List<?>) adapter.getItem(i);
            Object dev = ((java.util.Map<?, ?>) group.get(0)).get("device");
            if (devId.equals(((com.ixletro.app.ixletro.sdk.impl.PlayerDevice) dev).m_devId)) {
                return group;
            }
        }
        return null;
    }
}
