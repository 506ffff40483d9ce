/*
 * Checks that the drive settings round-trip. Values saved on one screen instance are shown again
 * by a new instance opened from the settings list. It also checks that the save button refuses to
 * save when both alarm switches are off. signIn runs before each test, so every screen starts from
 * a signed-in app.
 */
package com.ixletro.app.ixletro.ui;

import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.lenovo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.ixletro.app.ixletro.ui.SettingsTestUtil.fromSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingUI_DriveTest {

    @Before
    public void signIn() {
        SettingsTestUtil.signIn();
    }

    @Test
    public void valuesSetAreReadBackOnReopeningAndBothSwitchesOffGiveTheHint() {
        // The screen is opened through the defence settings row, the same path a user takes.
        SettingUI_Drive drive = fromSettings(SettingUI_Drive.class, "4001", R.string.ipc_defend_hint, R.string.drive_configure);
        ((ToggleButton) drive.findViewById(R.id.tb_light_alarm)).setChecked(false);
        ((ToggleButton) drive.findViewById(R.id.tb_voice_alarm)).setChecked(true);
        ((SeekBar) drive.findViewById(R.id.sb_alarm_duration)).setProgress(14);
        drive.findViewById(R.id.btnRight).performClick();
        // The success toast and finishing happen only after settle delivers the device's reply.
        AppHost.settle();
        assertEquals(drive.getString(R.string.dlg_set_config_info_succeed_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(drive.isFinishing());

        SettingUI_Drive again = fromSettings(SettingUI_Drive.class, "4001", R.string.ipc_defend_hint, R.string.drive_configure);
        assertFalse(((ToggleButton) again.findViewById(R.id.tb_light_alarm)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_voice_alarm)).isChecked());
        // The shown value is the number followed by the localized seconds unit.
        assertEquals("15" + again.getString(R.string.tv_second),
                ((TextView) again.findViewById(R.id.tv_alarm_length_value_duration)).getText().toString());

        ((ToggleButton) again.findViewById(R.id.tb_voice_alarm)).setChecked(false);
        again.findViewById(R.id.btnRight).performClick();
        // The hint toast appears at once without a device round trip, and the screen stays open so
        // the user can correct it.
        assertEquals(again.getString(R.string.drive_configure_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }
}
