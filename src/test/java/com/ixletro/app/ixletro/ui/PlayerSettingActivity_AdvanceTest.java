/*
 * Robolectric tests of PlayerSettingActivity_Advance, the camera settings list opened with a
 * "device_setting_id" extra. Rows are found and tapped by their title string through
 * SettingsTestUtil, and the next started activity shows where each row leads and which device id
 * it passes on. Factory reset is checked by saving a drive-away duration in SettingUI_Drive first
 * and reading the default back after the reset. Further checks cover the reboot toast, the
 * firmware offer dialog, its install, and the identity the camera reports afterwards.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.widget.TextView;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.lenovo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.ixletro.app.ixletro.ui.SettingsTestUtil.confirm;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.forDevice;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.open;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.row;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.tapRow;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerSettingActivity_AdvanceTest {

    @Before
    public void signIn() {
        // Each test starts signed in through the shared settings helper.
        SettingsTestUtil.signIn();
    }

    private static PlayerSettingActivity_Advance openSettings(String devId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerSettingActivity_Advance.class);
        return open(PlayerSettingActivity_Advance.class, intent.putExtra("device_setting_id", devId));
    }

    /**
     * A row passes its device on under Constant.EXTRA_DEVICE_ID, though the settings screen itself
     * received it as "device_setting_id".
     */
    private static void assertOpens(PlayerSettingActivity_Advance s, int option, Class<?> screen) {
        tapRow(s, option);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(s.getIntent().getStringExtra("device_setting_id"), next.getStringExtra(Constant.EXTRA_DEVICE_ID));
    }

    @Test
    public void rowsOpenTheSubScreensAndFactoryResetRestoresTheDefaults() {
        PlayerSettingActivity_Advance s = openSettings("4001");
        assertOpens(s, R.string.ipc_defend_hint, SettingUI_Defend.class);
        assertOpens(s, R.string.dev_list_tip_title_modify_media_parameter, MediaParamUI.class);
        assertOpens(s, R.string.network_switch_router, SettingUI_SwitchRouter.class);
        assertOpens(s, R.string.tv_timezone_setting, TimeZoneUI.class);
        // Device 4001 shows no row for changing the AP password.
        assertNull(row(s, R.string.modify_ap_pwd));

        // A drive-away duration set before the reset is back to the device's default after it.
        SettingUI_Drive drive = open(SettingUI_Drive.class, forDevice(SettingUI_Drive.class, "4001"));
        ((android.widget.SeekBar) drive.findViewById(R.id.sb_alarm_duration)).setProgress(2);
        // The right title-bar button saves the seek-bar value before the settings screen is
        // reopened.
        drive.findViewById(R.id.btnRight).performClick();
        AppHost.settle();

        s = openSettings("4001");
        tapRow(s, R.string.restore_factory_settings);
        confirm();
        // The reset is followed by a reboot, whose reply is toasted after the reset's.
        assertTrue(ShadowToast.showedToast(s.getString(R.string.dlg_restore_factory_succeed_tip)));
        drive = open(SettingUI_Drive.class, forDevice(SettingUI_Drive.class, "4001"));
        // The device default reads as "10" followed by the seconds label.
        assertEquals("10" + s.getString(R.string.tv_second),
                ((TextView) drive.findViewById(R.id.tv_alarm_length_value_duration)).getText().toString());

        s = openSettings("4001");
        tapRow(s, R.string.ipc_remote_reboot_new);
        confirm();
        assertEquals(s.getString(R.string.dlg_wait_device_reboot_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offeredFirmwareIsShownConfirmedAndInstalled() {
        PlayerSettingActivity_Advance s = openSettings("1001");
        // The firmware row's update badge becomes visible once an offer for the device is known;
        // tapping before that would not show the offer.
        waitUntil("update badge", () -> row(s, R.string.ipc_firmware_update_new).findViewById(R.id.device_setting_firmware_update).getVisibility() == android.view.View.VISIBLE);
        tapRow(s, R.string.ipc_firmware_update_new);
        android.app.AlertDialog offer = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(offer).getMessage().toString();
        // The offer names the current version, the offered one and its release note; the message
        // itself is the failure text.
        assertTrue(text, text.contains("A100-20240101") && text.contains("A100-20240601") && text.contains("Sharper night vision"));
        confirm();
        // The state_3 toast is waited for as the sign that the install has finished.
        waitUntil("update finished", () -> s.getString(R.string.player_fw_update_state_3).equals(ShadowToast.getTextOfLatestToast()));

        // The installed firmware is reported from now on, and nothing newer is offered for it.
        PlayerSettingActivity_Advance again = openSettings("1001");
        // The identity is read after a fresh screen is opened and pending work has run.
        AppHost.settle();
        // The reported identity is "IPC-" followed by the offered version.
        assertEquals("IPC-A100-20240601", com.ixletro.app.ixletro.Global.getDeviceById("1001").ipcIdentify);
        tapRow(again, R.string.ipc_firmware_update_new);
        // Tapping the row again opens a dialog titled firmware_can_not_update instead of an offer.
        assertNotNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(again.getString(R.string.firmware_can_not_update),
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
