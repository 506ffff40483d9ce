/*
 * Robolectric tests that drive the add-device menus and check which screen each choice starts,
 * with which extras, and whether the menu then closes. Each test signs in and opens the main
 * screen through DevicesTestUtil before it builds or reaches a menu. It then reads the started
 * intents from Robolectric's shadow queues. The 4G path feeds a decoded QR label back through
 * onActivityResult. The manual path types ids into the add form and checks the toast, the device
 * list and the device's LAN flag.
 */
package com.ixletro.app.ixletro.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alnozo.zxing.encode.QRCodeUtil;
import com.alnozo.zxing.ui.CaptureTDCodeUI;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.aid.TDCodeOnClickListener;
import com.ixletro.app.lenovo.R;

import ipc.android.sdk.impl.DeviceBinding;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceEntryTest {

    /**
     * Runs after every test, passing or failing, so screens and bindings from one test do not
     * carry into the next.
     */
    @After
    public void unbind() {
        DevicesTestUtil.closeStarted();
        // Undoes the binding that the manual-add test can leave in the shared library singleton;
        // without it, a later test could find "IPC7002" already bound.
        LibImpl.getInstance().getFuncLib().IoTUnbindDevice("IPC7002");
    }

    /** The 4G row scans the camera's QR label; serial and verify code go to the bind step. */
    @Test
    public void scanned4GLabelStartsTheBindStep() {
        DevicesTestUtil.signInAndOpenMain();
        AddDeviceEntryActivity entry = Robolectric.buildActivity(AddDeviceEntryActivity.class).setup().get();
        entry.findViewById(R.id.device_add_entry_4g_rl).performClick();
        // startActivityForResult records the scanner both here and in the plain started-activity
        // queue, so both queues have to be read.
        ShadowActivity.IntentForResult scan = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(CaptureTDCodeUI.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(TDCodeOnClickListener.REQUEST_CODE, scan.requestCode);
        // Drops the scanner's copy from the plain queue, so the next poll of that queue returns
        // the bind step and not the scanner.
        shadowOf(entry).getNextStartedActivity();

        // Encodes the label as a 240 by 240 QR bitmap and decodes it again with the scanner's own
        // decoder. The label is the serial, a space, then the verify code.
        String text = CaptureTDCodeUI.decode(QRCodeUtil.createQRCodeBitmap("G4C7001ABCDEFGHV 123456", 240, 240));
        assertEquals("G4C7001ABCDEFGHV 123456", text);
        // Hands the decoded text back as the scanner's result under RESULT_KEY with RESULT_OK, as
        // if the user had scanned the label.
        entry.onActivityResult(TDCodeOnClickListener.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(TDCodeOnClickListener.RESULT_KEY, text));

        Intent bind = shadowOf(entry).getNextStartedActivity();
        assertEquals(WifiEtcUI_STEP3_FourG.class.getName(), bind.getComponent().getClassName());
        // The result is split at the space: "G4C7001ABCDEFGHV" becomes the serial extra and
        // "123456" the verify-code extra.
        assertEquals("G4C7001ABCDEFGHV", bind.getStringExtra("bind_serial_number"));
        assertEquals("123456", bind.getStringExtra("bind_verify_code"));
        // The entry screen finishes once it hands off to the bind step.
        assertTrue(entry.isFinishing());
    }

    /** The wireless menu leads to the standard (STEP0 caller 0) and the LAN wizard, and stays open. */
    @Test
    public void wirelessMenuOpensTheWizards() {
        DevicesTestUtil.signInAndOpenMain();
        AddDeviceEntryWirelessActivity menu = Robolectric.buildActivity(AddDeviceEntryWirelessActivity.class).setup().get();
        menu.findViewById(R.id.device_add_entry_wireless_rl1).performClick();
        Intent standard = shadowOf(menu).getNextStartedActivity();
        assertEquals(WifiEtcUI_STEP0.class.getName(), standard.getComponent().getClassName());
        // A default of -1 makes a missing "caller" extra fail the check instead of passing as 0.
        assertEquals(0, standard.getIntExtra("caller", -1));
        menu.findViewById(R.id.device_add_entry_wireless_rl2).performClick();
        assertEquals(WifiEtcUI_STEP0_Lan.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // The wireless menu stays open after both rows start a wizard, unlike the entry screen and
        // the wired quick add.
        assertTrue(!menu.isFinishing());
    }

    /** Quick add opens the LAN wizard in gateway mode (caller 1) and closes the menu. */
    @Test
    public void wiredQuickAddOpensTheGatewayWizard() {
        DevicesTestUtil.signInAndOpenMain();
        AddDeviceEntryWireActivity menu = Robolectric.buildActivity(AddDeviceEntryWireActivity.class).setup().get();
        menu.findViewById(R.id.quicklyAddButton).performClick();
        Intent lan = shadowOf(menu).getNextStartedActivity();
        assertEquals(WifiEtcUI_STEP0_Lan.class.getName(), lan.getComponent().getClassName());
        assertEquals(1, lan.getIntExtra("caller", -1));
        assertTrue(menu.isFinishing());
    }

    /**
     * The common camera row's manual add opens the add form (caller 1); an unknown id gets
     * its toast, the camera's id binds it, and it is one of the account's in the device list.
     */
    @Test
    public void manualAddBindsTheCameraById() {
        // The full path from the main screen's add button is walked, so the bound camera can be
        // looked for in this main screen's list.
        MainActivity2 main = DevicesTestUtil.signInAndOpenMain();
        main.findViewById(R.id.main_add_device).performClick();
        AddDeviceEntryActivity entry = DevicesTestUtil.next(main, AddDeviceEntryActivity.class);
        entry.findViewById(R.id.device_add_entry_common_camera_rl).performClick();
        AddDeviceEntryWireActivity wire = DevicesTestUtil.next(entry, AddDeviceEntryWireActivity.class);
        wire.findViewById(R.id.manualAddButton).performClick();
        AddDeviceActivity form = DevicesTestUtil.next(wire, AddDeviceActivity.class);
        assertEquals(1, form.getIntent().getIntExtra("caller", -1));
        ((EditText) form.findViewById(R.id.add_device_id)).setText("7999");
        ((EditText) form.findViewById(R.id.add_device_password)).setText("demo123");
        form.findViewById(R.id.add_device_add).performClick();
        // Gives the bind attempt for the unknown id time to answer before the toast is read.
        DevicesTestUtil.run(2);
        // The expected text is taken from the same error-code mapping the app uses, so this checks
        // that ERR_SN_UNKNOWN was the reported error rather than a fixed string.
        assertEquals(ConstantImpl.getIoTGetDevInfoAndConnectDevErrText(DeviceBinding.ERR_SN_UNKNOWN), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.add_device_id)).setText("7002");
        form.findViewById(R.id.add_device_add).performClick();
        DevicesTestUtil.run(2);
        // A successful bind closes the add form.
        assertTrue(form.isFinishing());
        // findGroup returns null when no list group holds a device with this id.
        assertNotNull(AddDeviceTest.findGroup(main, "7002"));
        // A camera added by id through the common camera row is recorded as not being a LAN
        // device.
        assertFalse(Global.getDeviceById("7002").m_is_lan_device);
    }
}
