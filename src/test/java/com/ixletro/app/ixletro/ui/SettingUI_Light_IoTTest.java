/*
 * Sets the light mode and a timed switch on the Wi-Fi camera's light screen, saves them, and reads
 * them back on a new screen. A second test swaps the SDK callback for one that rewrites replies to
 * command 1521 as failures, so that a partly refused save can be checked. The callback is shared
 * by the whole app, so it is always put back in finally.
 */
package com.ixletro.app.ixletro.ui;

import android.widget.RadioButton;
import android.widget.TextView;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.lenovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ipc.android.sdk.impl.FunclibAgent;

import static com.ixletro.app.ixletro.ui.SettingsTestUtil.fromSettings;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.pickTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingUI_Light_IoTTest {

    @Test
    public void lightModeAndTimedSwitchAreSavedAndReadBack() {
        SettingsTestUtil.signIn();
        // The light screen is reached from its own row on the settings list.
        SettingUI_Light_IoT light = fromSettings(SettingUI_Light_IoT.class, "4001", R.string.tv_light_setting);
        ((RadioButton) light.findViewById(R.id.btn_light_ir_mode)).setChecked(true);
        ((RadioButton) light.findViewById(R.id.btn_light_switch_time)).setChecked(true);
        // pickTime takes hour, minute and second. 19, 30, 0 is shown back as 19:30:00.
        pickTime(light, R.id.light_switch_time_on_edit, 19, 30, 0);
        pickTime(light, R.id.light_switch_time_off_edit, 6, 15, 0);
        light.findViewById(R.id.btnRight).performClick();
        AppHost.settle();
        assertEquals(light.getString(R.string.dlg_set_config_info_succeed_tip), ShadowToast.getTextOfLatestToast());
        // The success toast and closing both need settle to have delivered every reply.
        assertTrue(light.isFinishing());

        SettingUI_Light_IoT again = fromSettings(SettingUI_Light_IoT.class, "4001", R.string.tv_light_setting);
        assertTrue(((RadioButton) again.findViewById(R.id.btn_light_ir_mode)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.btn_light_switch_time)).isChecked());
        // The time rows are shown only while the timed switch mode is checked.
        assertTrue(again.findViewById(R.id.light_swith_time_on_rl).isShown());
        assertEquals("19:30:00", ((TextView) again.findViewById(R.id.light_switch_time_on_edit)).getText().toString());
        // Single-digit hours are zero-padded, so 6, 15, 0 reads back as 06:15:00.
        assertEquals("06:15:00", ((TextView) again.findViewById(R.id.light_switch_time_off_edit)).getText().toString());
    }

    @Test
    public void aRefusedSwitchSettingIsShownAndKeepsTheScreenOpen() {
        SettingsTestUtil.signIn();
        SettingUI_Light_IoT light = fromSettings(SettingUI_Light_IoT.class, "4001", R.string.tv_light_setting);
        // The camera takes the light mode but refuses the switch setting.
        final LibImpl app = LibImpl.getInstance();
        FunclibAgent agent = app.getFuncLib();
        // passingReplies forwards every reply after passing its XML through the function. Only
        // replies to command 1521 with Result 0 are rewritten to Result -1.
        agent.setCallback(SettingsTestUtil.passingReplies(
                replyXml -> replyXml.replace("<Reply Cmd=\"1521\" Result=\"0\"", "<Reply Cmd=\"1521\" Result=\"-1\"")));
        try {
            ((RadioButton) light.findViewById(R.id.btn_light_switch_on)).setChecked(true);
            light.findViewById(R.id.btnRight).performClick();
            AppHost.settle();
        } finally {
            // The app object is the callback again in finally, so later tests receive real replies
            // even if the save throws.
            agent.setCallback(app);
        }
        assertEquals(light.getString(R.string.dlg_set_config_info_failed_tip), ShadowToast.getTextOfLatestToast());
        // A single refused part makes the whole save fail: the screen shows the failed toast and
        // stays open.
        assertFalse(light.isFinishing());
    }
}
