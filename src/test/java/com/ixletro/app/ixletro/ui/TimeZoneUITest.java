/*
 * Opens a camera's time zone screen from its settings, checks that the device's current zone is
 * the checked list item, picks another zone, and reopens the screen to see it checked. checkedZone
 * reads the list's checked position and returns the item at that position as a string.
 */
package com.ixletro.app.ixletro.ui;

import android.widget.ListView;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.lenovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.ixletro.app.ixletro.ui.SettingsTestUtil.fromSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimeZoneUITest {

    private static String checkedZone(TimeZoneUI zones) {
        ListView list = zones.findViewById(R.id.device_setting_list);
        return (String) list.getItemAtPosition(list.getCheckedItemPosition());
    }

    /** The device's zone is marked; a chosen zone is sent and marked when the screen opens again. */
    @Test
    public void theChosenZoneIsSentAndMarkedOnReopening() {
        SettingsTestUtil.signIn();
        TimeZoneUI zones = fromSettings(TimeZoneUI.class, "1001", R.string.tv_timezone_setting);
        assertTrue(checkedZone(zones), checkedZone(zones).startsWith("GMT+00:00"));
        ListView list = zones.findViewById(R.id.device_setting_list);
        // The position is found by name in the screen's own list, so the click lands on Kolkata
        // whatever order the list uses.
        int kolkata = zones.m_names.indexOf("GMT+05:30 Kolkata");
        list.performItemClick(list.getAdapter().getView(kolkata, null, list), kolkata, kolkata);
        AppHost.settle();
        assertEquals(zones.getString(R.string.dlg_set_config_info_succeed_tip), ShadowToast.getTextOfLatestToast());

        TimeZoneUI again = fromSettings(TimeZoneUI.class, "1001", R.string.tv_timezone_setting);
        assertEquals("GMT+05:30 Kolkata", checkedZone(again));
    }
}
