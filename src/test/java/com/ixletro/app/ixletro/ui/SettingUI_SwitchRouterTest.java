/*
 * Switches the Wi-Fi camera to another network from the advanced settings. The test confirms the
 * empty-password warning, then a real password, and saves. It reopens the screen to check that the
 * picked network now comes first. A second test builds a new WifiListAdapter_Setting over the
 * screen's networks. It checks that setCurrentPos moves the used mark even when no row has been
 * drawn. Both tests read the screen through its one network list.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.ui.aid.WifiListAdapter_Setting;
import com.ixletro.app.lenovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ipc.android.sdk.com.Wifi;

import static com.ixletro.app.ixletro.ui.SettingsTestUtil.confirm;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.dialogEdit;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.follow;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.forDevice;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.open;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingUI_SwitchRouterTest {

    /**
     * A new row view is built for the position each time, so the name read is the adapter's
     * current data.
     */
    private static String network(SettingUI_SwitchRouter s, int position) {
        ListView list = s.findViewById(R.id.lvDeviceWifiList_setting_network);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvWifiName)).getText().toString();
    }

    @Test
    public void thePickedNetworkIsSentAndTheCameraUsesItAfterTheReboot() {
        SettingsTestUtil.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerSettingActivity_Advance.class);
        PlayerSettingActivity_Advance settings = open(PlayerSettingActivity_Advance.class, intent.putExtra("device_setting_id", "4001"));
        tapRow(settings, R.string.network_switch_router);
        SettingUI_SwitchRouter router = follow(settings, SettingUI_SwitchRouter.class);
        // Row 0 is the network the camera uses now, as the second test also checks through its
        // used mark.
        String used = network(router, 0);

        ListView list = router.findViewById(R.id.lvDeviceWifiList_setting_network);
        // The row view is passed in, so the click handler can work with a drawn row, as a real tap
        // would.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        String picked = network(router, 1);
        // An empty password is warned about once; confirming again takes it.
        confirm();
        assertEquals(router.getString(R.string.tv_network_wifi_null_password), ShadowToast.getTextOfLatestToast());
        dialogEdit().setText("secret12");
        // With a password typed in, the confirm is accepted and the pick is kept for saving.
        confirm();
        router.findViewById(R.id.btnRight).performClick();
        AppHost.settle();
        assertEquals(router.getString(R.string.dlg_set_config_info_succeed_tip), ShadowToast.getTextOfLatestToast());
        // After a successful save, one more confirm is needed before the screen closes.
        confirm();
        assertTrue(router.isFinishing());

        SettingUI_SwitchRouter again = open(SettingUI_SwitchRouter.class, forDevice(SettingUI_SwitchRouter.class, "4001"));
        // After the reboot, the camera reports the picked network as the one it uses, so it is
        // listed first.
        assertEquals(picked, network(again, 0));
        assertFalse(picked.equals(used));
    }

    @Test
    public void pickingANetworkClearsTheUsedMarkOfARowNotYetDrawn() {
        SettingsTestUtil.signIn();
        SettingUI_SwitchRouter router = open(SettingUI_SwitchRouter.class, forDevice(SettingUI_SwitchRouter.class, "4001"));
        ListView list = router.findViewById(R.id.lvDeviceWifiList_setting_network);
        List<Wifi> networks = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The items are the screen's own Wifi objects, so marks set through the new adapter
            // appear on them directly.
            networks.add((Wifi) list.getAdapter().getItem(i));
        }
        assertEquals("1", networks.get(0).getUsed());
        // A list none of whose rows has been drawn yet, as when the used row is off screen.
        WifiListAdapter_Setting adapter = new WifiListAdapter_Setting(router, networks);
        adapter.setCurrentPos(1);
        // setCurrentPos clears the old used mark to "0" and sets the new position to "1". Only one
        // network stays marked.
        assertEquals("0", networks.get(0).getUsed());
        assertEquals("1", networks.get(1).getUsed());
    }
}
