/*
 * Walks from a channel's settings through its alarm settings to smart detection, saves two
 * detection switches, and reopens the screen to check that both were stored and read back. It then
 * checks that another channel's alarm settings offer no smart detection row, and that opening
 * smart detection directly for a plain camera toasts a read failure and closes.
 */
package com.ixletro.app.ixletro.ui;

import android.widget.ToggleButton;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.lenovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.ixletro.app.ixletro.ui.SettingsTestUtil.forDevice;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.fromSettings;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.open;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SmartDetectUITest {

    @Test
    public void nvrDetectionSwitchesAreSavedAndReadBackAndACameraIsRefused() {
        SettingsTestUtil.signIn();
        // The rows are tapped in order: first the alarm settings row, whose screen then offers the
        // smart detection row.
        SmartDetectUI smart = fromSettings(SmartDetectUI.class, "2001-CH-1", R.string.ipc_defend_hint, R.string.smart_detect);
        assertTrue(smart.findViewById(R.id.tl_regional_invasion).isShown());
        assertTrue(smart.findViewById(R.id.tl_cross_detection).isShown());
        // Voice alarm music stays hidden on this channel, so only the two detection switches
        // matter here.
        assertFalse(smart.findViewById(R.id.voice_alarm_music).isShown());
        ((ToggleButton) smart.findViewById(R.id.tb_regional_invasion)).setChecked(true);
        ((ToggleButton) smart.findViewById(R.id.tb_cross_detection)).setChecked(false);
        // The right title button saves; the success toast and the closing screen show that the
        // reply came back.
        smart.findViewById(R.id.btnRight).performClick();
        AppHost.settle();
        assertEquals(smart.getString(R.string.dlg_set_config_info_succeed_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(smart.isFinishing());

        SmartDetectUI again = fromSettings(SmartDetectUI.class, "2001-CH-1", R.string.ipc_defend_hint, R.string.smart_detect);
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_regional_invasion)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.tb_cross_detection)).isChecked());

        // An NVR with the human alarm alone has no smart detection to offer.
        assertNull(row(open(SettingUI_Defend.class, forDevice(SettingUI_Defend.class, "2003-CH-1")), R.string.smart_detect));

        SmartDetectUI camera = open(SmartDetectUI.class, forDevice(SmartDetectUI.class, "1001"));
        assertEquals(camera.getString(R.string.dlg_get_config_info_failed_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());
    }
}
