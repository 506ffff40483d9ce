/*
 * Robolectric tests of the Wi-Fi paths of the add-device wizard, driven by faked Wi-Fi scan
 * results and a faked connection. The first test picks a camera's hotspot from the scan on STEP2,
 * logs in to it and binds it. The second walks from the main screen through the wireless entry to
 * STEP1 and STEP0, checks the pairing QR code and the WAV file written for the pairing sound, then
 * waits until the camera is bound. The third opens a nearby camera from its card, plays it over
 * its hotspot, and binds it from the player's bind button through STEP1. The cleanup closes
 * started activities and unbinds IPC7002 and IOT7003.
 */
package com.ixletro.app.ixletro.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnozo.zxing.ui.CaptureTDCodeUI;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.lenovo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Wi-Fi side of the wizard: router step, camera hotspot (AP) pairing, pairing sound, AP play. */
@RunWith(RobolectricTestRunner.class)
public class WifiEtcWifiTest {

    @After
    public void unbind() {
        DevicesTestUtil.closeStarted();
        LibImpl.getInstance().getFuncLib().IoTUnbindDevice("IPC7002");
        LibImpl.getInstance().getFuncLib().IoTUnbindDevice("IOT7003");
    }

    /** Puts the phone on the Wi-Fi network ssid. */
    private static void joinWifi(String ssid) {
        // The supplicant state COMPLETED makes the faked connection count as fully joined, not
        // merely associated.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The app reads the current SSID from the WifiManager's connection info, so this is where
        // the faked network must go.
        shadowOf(wm).setConnectionInfo(info);
    }

    /** On the camera's hotspot, the camera found in the scan is logged in to at 192.168.1.1 and bound. */
    @Test
    public void hotspotCameraIsBoundWithTheRouterSettings() {
        DevicesTestUtil.signInAndOpenMain();
        // The router settings are put straight into STEP1's static fields, skipping its screen.
        WifiEtcUI_STEP1.mRouterSSID = "HomeNet";
        WifiEtcUI_STEP1.mRouterPassword = "secret";
        // The camera's hotspot is open, with [ESS] and no security flags, while the router uses
        // WPA2.
        ScanResult camera = new ScanResult();
        camera.SSID = "7002";
        camera.capabilities = "[ESS]";
        ScanResult router = new ScanResult();
        router.SSID = "HomeNet";
        router.capabilities = "[WPA2-PSK-CCMP][ESS]";
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setScanResults(Arrays.asList(camera, router));
        joinWifi("7002");

        WifiEtcUI_STEP2 step2 = Robolectric.buildActivity(WifiEtcUI_STEP2.class).setup().visible().get();
        // Announces new scan results, so the screen reads the faked list.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        DevicesTestUtil.run(1);
        ListView list = step2.findViewById(R.id.lvDeviceWifiList_step2);
        // Of the two scanned networks only the camera's hotspot is listed; the router is left out.
        assertEquals(1, list.getAdapter().getCount());
        list.getOnItemClickListener().onItemClick(list, new View(step2), 0, 0);
        DevicesTestUtil.run(2);
        WifiEtcUI_STEP3 step3 = DevicesTestUtil.next(step2, WifiEtcUI_STEP3.class);
        // The serial handed to STEP3 is IPC7002, built from the hotspot named 7002.
        assertEquals("IPC7002", step3.getIntent().getStringExtra(Constant.EXTRA_BIND_DEVICE_SN));
    }

    /**
     * Auto setup from the main screen shows the pairing QR code made from the router settings
     * and writes the sound wave as a WAV file; the camera that heard it is bound into the list.
     */
    @Test
    public void pairingQrCodeAndSoundWave() throws IOException {
        MainActivity2 main = DevicesTestUtil.signInAndOpenMain();
        // Both permissions are granted in advance, so no permission prompt stops the walk through
        // the wizard.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.main_add_device).performClick();
        AddDeviceEntryActivity entry = DevicesTestUtil.next(main, AddDeviceEntryActivity.class);
        entry.findViewById(R.id.device_add_entry_wireless_rl).performClick();
        AddDeviceEntryWirelessActivity wireless = DevicesTestUtil.next(entry, AddDeviceEntryWirelessActivity.class);
        wireless.findViewById(R.id.device_add_entry_wireless_rl0).performClick();
        WifiEtcUI_STEP1 step1 = DevicesTestUtil.next(wireless, WifiEtcUI_STEP1.class);
        ((EditText) step1.findViewById(R.id.wifi_step1_router_ssid)).setText("HomeNet");
        ((EditText) step1.findViewById(R.id.wifi_step1_router_password)).setText("secret");
        step1.findViewById(R.id.wifi_step1_next).performClick();
        WifiEtcUI_STEP0 step0 = DevicesTestUtil.next(step1, WifiEtcUI_STEP0.class);

        // The QR payload starts with S=ssid, P=password and U=user lines, each ending in a
        // newline; only this prefix is checked.
        assertTrue(Global.srcQRCode, Global.srcQRCode.startsWith("S=HomeNet\nP=secret\nU=demo\n"));
        Drawable qr = ((ImageView) step0.findViewById(R.id.wifi_step0_qrcode)).getDrawable();
        // The bitmap on screen is decoded again to prove it encodes exactly the same string.
        assertEquals(Global.srcQRCode, CaptureTDCodeUI.decode(((BitmapDrawable) qr).getBitmap()));
        File pcm = new File(Global.getSoundDir() + "/soundwave.pcm");
        File wav = new File(Global.getSoundDir() + "/soundwave.wav");
        // The WAV file is the PCM data plus a 44-byte RIFF header.
        assertEquals(pcm.length() + 44, wav.length());
        byte[] head = new byte[44];
        try (FileInputStream in = new FileInputStream(wav)) {
            // A short read here would make the header checks below meaningless.
            assertEquals(44, in.read(head));
        }
        // Bytes 0 to 3 must read RIFF and bytes 8 to 11 WAVE.
        assertEquals("RIFF", new String(head, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(head, 8, 4, "US-ASCII"));
        // The sample rate is little-endian at byte 24; & 0xff undoes sign extension, so 0x44 |
        // 0xAC<<8 | 0x00<<16 gives 44100.
        assertEquals(44100, (head[24] & 0xff) | (head[25] & 0xff) << 8 | (head[26] & 0xff) << 16);

        step0.findViewById(R.id.wifi_step0_next).performClick();
        WifiEtcUI_STEP3_FourG step3 = DevicesTestUtil.next(step0, WifiEtcUI_STEP3_FourG.class);
        // STEP3_FourG has up to 20 steps to see the camera bound and start STEP4.
        DevicesTestUtil.runUntilStarted(step3, 20);
        WifiEtcUI_STEP4 step4 = DevicesTestUtil.next(step3, WifiEtcUI_STEP4.class);
        assertEquals(7003, step4.getIntent().getIntExtra(Constant.EXTRA_BIND_DEVICE_CLOUD_ID, 0));
        DevicesTestUtil.refreshDevices();
        assertNotNull(AddDeviceTest.findGroup(main, "7003"));
        // Once bound to the account, 7003 is no longer flagged as a LAN-only device.
        assertFalse(Global.getDeviceById("7003").m_is_lan_device);
    }

    /**
     * A nearby camera's card opens the hotspot play screen, where only
     * 192.168.1.1 does anything; on the camera's hotspot it is logged in to and played, and the
     * player's bind button takes the router's name and an empty password (confirmed) to bind it.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void nearbyCameraIsPlayedOverItsHotspotAndBound() {
        MainActivity2 main = DevicesTestUtil.signInAndOpenMain();
        // Before binding, 7003 is a nearby LAN device that does not belong to the account.
        PlayerDevice dev = Global.getDeviceById("7003");
        assertTrue(dev.m_is_lan_device);
        assertFalse("a nearby camera is not the account's: no alarm push", Global.getDeviceByDevAlarm().contains(dev));
        ArrayList<HashMap<String, Object>> group = (ArrayList<HashMap<String, Object>>) AddDeviceTest.findGroup(main, "7003");
        // The card is built straight from a new GridViewAdapter for the camera's group, inside a
        // throwaway parent.
        View card = new GridViewAdapter(main, group).getView(0, null, new FrameLayout(main));
        assertEquals(main.getString(R.string.device_state_nearby), ((TextView) card.findViewById(R.id.device_state)).getText().toString());
        assertEquals("online: no offline strip", View.GONE, card.findViewById(R.id.device_help_rl).getVisibility());
        card.performClick();
        WifiPlayDeviceUI play = DevicesTestUtil.next(main, WifiPlayDeviceUI.class);
        ((EditText) play.findViewById(R.id.wifi_play_ip_address)).setText("192.168.1.2");
        play.findViewById(R.id.wifi_play_next).performClick();
        assertNull(shadowOf(play).getNextStartedActivity());

        // The phone joins the camera's hotspot before the right address is entered; two steps let
        // the login finish.
        joinWifi("7003");
        ((EditText) play.findViewById(R.id.wifi_play_ip_address)).setText("192.168.1.1");
        DevicesTestUtil.run(2);
        play.findViewById(R.id.wifi_play_next).performClick();
        PlayerActivity player = DevicesTestUtil.next(play, PlayerActivity.class);
        // The player is started with player_caller 2.
        assertEquals(2, player.getIntent().getIntExtra("player_caller", 0));
        assertEquals("192.168.1.1", MainActivity2.m_currentCameraIP);
        // A nonzero LAN login id shows that the login to the camera succeeded.
        assertTrue(dev.m_lan_login_id != 0);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        player.findViewById(R.id.player_lan_bind).performClick();
        WifiEtcUI_STEP1 step1 = DevicesTestUtil.next(player, WifiEtcUI_STEP1.class);
        // The camera's LAN login id is passed on to STEP1 for the bind.
        assertEquals(dev.m_lan_login_id, step1.getIntent().getLongExtra("bind_login_id", 0));
        assertNull("location is asked for only while it is not granted", shadowOf(step1).getLastRequestedPermission());
        ((EditText) step1.findViewById(R.id.wifi_step1_router_ssid)).setText("HomeNet");
        // Only the SSID is filled in; the empty password brings up the confirmation dialog checked
        // next.
        step1.findViewById(R.id.wifi_step1_next).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(step1.getString(R.string.form_wifi_step1_err_hint), shadowOf(confirm).getMessage().toString());
        // OK accepts the empty password; two steps then let the bind go through.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DevicesTestUtil.run(2);
        WifiEtcUI_STEP3 step3 = DevicesTestUtil.next(step1, WifiEtcUI_STEP3.class);
        assertEquals("IOT7003", step3.getIntent().getStringExtra(Constant.EXTRA_BIND_DEVICE_SN));
        // STEP1 keeps the router name in its static field, which is read back here.
        assertEquals("HomeNet", WifiEtcUI_STEP1.mRouterSSID);
        DevicesTestUtil.refreshDevices();
        assertNotNull(AddDeviceTest.findGroup(main, "7003"));
        assertFalse(Global.getDeviceById("7003").m_is_lan_device);
    }
}
