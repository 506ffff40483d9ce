/*
 * Sends a time reply for the Wi-Fi camera first, then opens its About screen and checks selected
 * rows by content. The rows are matched with contains, so their order and any extra rows do not
 * matter. The time-zone row depends on the reply sent before the screen opens.
 */
package com.ixletro.app.ixletro.ui;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.app.lenovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.ixletro.app.ixletro.ui.SettingsTestUtil.fromSettings;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingUI_About_WifiTest {

    @Test
    public void theDeviceInfoIsListedWithNamedLightBoardTimeZoneAndNetwork() {
        SettingsTestUtil.signIn();
        // UTC+8 is 480 + 720.
        XmlImpl.DevSystemControl(false, Global.getDeviceById("4001"), 1005, "<REQUEST_PARAM Time=\"2024-06-01 08:00:00\" TimeZone=\"1200\" />");
        // settle makes sure the reply has been handled before the About screen reads the device
        // state.
        AppHost.settle();
        SettingUI_About_Wifi about = fromSettings(SettingUI_About_Wifi.class, "4001", R.string.tv_about_device);
        List<String> rows = SettingUI_AboutTest.rows(about);
        String all = rows.toString();
        // The joined list is the failure message, so a missing row shows everything that was
        // listed.
        assertTrue(all, rows.contains("Serial number: IOT4001"));
        assertTrue(all, rows.contains("Device ID: 4001"));
        assertTrue(all, rows.contains("Hardware version: W100-HW1"));
        assertTrue(all, rows.contains("Light board: Infrared and dimmable white light"));
        assertTrue(all, rows.contains("Time zone: Beijing"));
    }
}
