package com.ixletro.app.ixletro.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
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
    }

    /** Puts the phone on the Wi-Fi network ssid. */
    private static void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setConnectionInfo(info);
    }

    /** J17 (caller 1): the router's name and an empty password (confirmed) go to the camera logged in over the LAN. */
    @Test
    public void routerStepBindsTheLanLoggedInCamera() {
        DevicesTestUtil.signInAndOpenMain();
        long login = LibImpl.getInstance().getFuncLib().LocLoginDev("192.168.1.1", 8091, "admin", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiEtcUI_STEP1 step1 = Robolectric.buildActivity(WifiEtcUI_STEP1.class,
                new Intent().putExtra("caller", 1).putExtra("bind_login_id", login)).setup().get();
        assertNull("location is asked for only while it is not granted", shadowOf(step1).getLastRequestedPermission());
        ((EditText) step1.findViewById(R.id.wifi_step1_router_ssid)).setText("HomeNet");
        step1.findViewById(R.id.wifi_step1_next).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(step1.getString(R.string.form_wifi_step1_err_hint), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DevicesTestUtil.run(2);
        WifiEtcUI_STEP3 step3 = DevicesTestUtil.next(step1, WifiEtcUI_STEP3.class);
        assertEquals("IPC7002", step3.getIntent().getStringExtra(Constant.EXTRA_BIND_DEVICE_SN));
        assertEquals("HomeNet", WifiEtcUI_STEP1.mRouterSSID);
    }

    /** J18: on the camera's hotspot, the camera found in the scan is logged in to at 192.168.1.1 and bound. */
    @Test
    public void hotspotCameraIsBoundWithTheRouterSettings() {
        DevicesTestUtil.signInAndOpenMain();
        WifiEtcUI_STEP1.mRouterSSID = "HomeNet";
        WifiEtcUI_STEP1.mRouterPassword = "secret";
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
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        DevicesTestUtil.run(1);
        ListView list = step2.findViewById(R.id.lvDeviceWifiList_step2);
        assertEquals(1, list.getAdapter().getCount());
        list.getOnItemClickListener().onItemClick(list, new View(step2), 0, 0);
        DevicesTestUtil.run(2);
        WifiEtcUI_STEP3 step3 = DevicesTestUtil.next(step2, WifiEtcUI_STEP3.class);
        assertEquals("IPC7002", step3.getIntent().getStringExtra(Constant.EXTRA_BIND_DEVICE_SN));
    }

    /** J19: the pairing QR text and sound wave are made from the router settings; the wave is a WAV file. */
    @Test
    public void pairingQrCodeAndSoundWave() throws IOException {
        DevicesTestUtil.signInAndOpenMain();
        WifiEtcUI_STEP1.mRouterSSID = "HomeNet";
        WifiEtcUI_STEP1.mRouterPassword = "secret";
        new WifiEtc_Tool().createQRCodeAndAudioData(0);
        assertTrue(Global.srcQRCode, Global.srcQRCode.startsWith("S=HomeNet\nP=secret\nU=demo\n"));
        File pcm = new File(Global.getSoundDir() + "/soundwave.pcm");
        File wav = new File(Global.getSoundDir() + "/soundwave.wav");
        assertEquals(pcm.length() + 44, wav.length());
        byte[] head = new byte[44];
        try (FileInputStream in = new FileInputStream(wav)) {
            assertEquals(44, in.read(head));
        }
        assertEquals("RIFF", new String(head, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(head, 8, 4, "US-ASCII"));
        assertEquals(44100, (head[24] & 0xff) | (head[25] & 0xff) << 8 | (head[26] & 0xff) << 16);
    }

    /** J25: only 192.168.1.1 does anything; on the camera's own Wi-Fi the player opens for it. */
    @Test
    public void playOverTheCamerasHotspot() {
        DevicesTestUtil.signInAndOpenMain();
        PlayerDevice dev = Global.getDeviceById("1001");
        dev.m_is_lan_device = true;
        joinWifi("HomeNet");
        WifiPlayDeviceUI play = Robolectric.buildActivity(WifiPlayDeviceUI.class,
                new Intent().putExtra("device_id", "1001")).setup().get();
        ((EditText) play.findViewById(R.id.wifi_play_ip_address)).setText("192.168.1.2");
        play.findViewById(R.id.wifi_play_next).performClick();
        assertNull(shadowOf(play).getNextStartedActivity());

        joinWifi("1001");
        WifiPlayDeviceUI again = Robolectric.buildActivity(WifiPlayDeviceUI.class,
                new Intent().putExtra("device_id", "1001")).setup().get();
        Intent player = shadowOf(again).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(2, player.getIntExtra("player_caller", 0));
        assertEquals("192.168.1.1", MainActivity2.m_currentCameraIP);
        assertTrue(dev.m_lan_login_id != 0);
        dev.m_is_lan_device = false;
    }
}
