/*
 * Robolectric tests of PlayerSettingActivity_NVR, the settings screen for an NVR reached through a
 * channel id such as "2001-CH-1". The first test checks that MainActivity2.openSettingDevice opens
 * the camera or NVR screen by id, renames the NVR through the alias dialog and follows the name to
 * other channels' group names, then sees the SDK refuse a rename under another account. The second
 * swaps the SDK callback for one that counts poll replies, to show a closed screen stops polling,
 * then confirms the firmware offer and reads the new nvrIdentify. The first test restores the
 * sign-in and the alias, the second the SDK callback.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.widget.TextView;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.lenovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import ipc.android.sdk.impl.FunclibAgent;

import static com.ixletro.app.ixletro.ui.SettingsTestUtil.confirm;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.dialogEdit;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.follow;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.open;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.tapRow;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerSettingActivity_NVRTest {

    /**
     * The screen shows the NVR's name in the device_setting_id view.
     */
    private static String title(PlayerSettingActivity_NVR s) {
        return ((TextView) s.findViewById(R.id.device_setting_id)).getText().toString();
    }

    @Test
    public void theMainScreenOpensTheRightSettingsAndAnNvrRenameReachesAllChannels() {
        SettingsTestUtil.signIn();
        MainActivity2 main = AppHost.openMain(null).get();
        AppHost.settle();
        main.openSettingDevice("1001");
        // A plain camera id opens the advanced camera settings instead.
        assertEquals(PlayerSettingActivity_Advance.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.openSettingDevice("2001-CH-1");
        // A channel id opens the NVR settings, titled with the NVR's name.
        PlayerSettingActivity_NVR nvr = follow(main, PlayerSettingActivity_NVR.class);
        assertEquals("Warehouse", title(nvr));

        tapRow(nvr, R.string.dev_list_tip_title_input_nvr_alias);
        // An empty alias toasts md_error_name_null; the alias is then typed again into the dialog
        // field.
        dialogEdit().setText("");
        confirm();
        assertEquals(nvr.getString(R.string.md_error_name_null), ShadowToast.getTextOfLatestToast());
        dialogEdit().setText("Depot");
        confirm();
        waitUntil("title renamed", () -> "Depot".equals(title(nvr)));
        // Channel 4's group name changes at once; channel 2 is also checked after the SDK
        // refreshes device info, so the name is not lost in a refresh.
        assertEquals("Depot", Global.getDeviceById("2001-CH-4").m_dev.getDevGroupName());
        LibImpl.getInstance().getFuncLib().RefreshDevInfo();
        AppHost.settle();
        assertEquals("Depot", Global.getDeviceById("2001-CH-2").m_dev.getDevGroupName());

        // Once the NVR is no longer the signed-in account's, a rename shows the SDK's reason.
        assertEquals(0, LibImpl.getInstance().getFuncLib().LoginAgent("friend", "friend123", "6.2.0", ""));
        tapRow(nvr, R.string.dev_list_tip_title_input_nvr_alias);
        dialogEdit().setText("Store");
        confirm();
        // The expected toast is the text ConstantImpl gives for FunclibAgent.ERR_NO_DEVICE.
        String reason = ConstantImpl.getModifyDevNameErrText(FunclibAgent.ERR_NO_DEVICE);
        waitUntil("rename refused", () -> reason.equals(ShadowToast.getTextOfLatestToast()));
        // A refused rename leaves the title at the old name.
        assertEquals("Depot", title(nvr));
        SettingsTestUtil.signIn();
        // Other tests know the NVR by its data file name.
        LibImpl.getInstance().saveDeviceAlias("2001", "Warehouse", 0);
    }

    /** Waits for the update badge and checks the offer the update row shows. */
    private static void showOffer(PlayerSettingActivity_NVR nvr) {
        // The update badge appears once the NVR's firmware offer is known, before the row can show
        // it.
        waitUntil("update badge", () -> SettingsTestUtil.row(nvr, R.string.nvr_firmware_update)
                .findViewById(R.id.device_setting_firmware_update).getVisibility() == android.view.View.VISIBLE);
        tapRow(nvr, R.string.nvr_firmware_update);
        String offer = shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The offer text is the assertion message, so a failure shows what was offered.
        assertEquals(offer, true, offer.contains("N400-20240601") && offer.contains("Faster playback"));
    }

    @Test
    public void offeredNvrFirmwareIsConfirmedAndInstalledOnTheNvr() throws InterruptedException {
        SettingsTestUtil.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerSettingActivity_NVR.class).putExtra("device_setting_id", "2001-CH-1");

        // A screen closed while it polls the upgrade's progress stops asking the NVR.
        ActivityController<PlayerSettingActivity_NVR> closed = SettingsTestUtil.start(PlayerSettingActivity_NVR.class, intent);
        showOffer(closed.get());
        // Confirming starts the upgrade, which shows a ProgressDialog while it polls.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("progress shown", () -> ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        final AtomicInteger polls = new AtomicInteger();
        final LibImpl app = LibImpl.getInstance();
        // The wrapper passes each reply through unchanged and counts those whose XML starts with
        // Cmd "1092", the progress polls.
        app.getFuncLib().setCallback(SettingsTestUtil.passingReplies(replyXml -> {
            if (replyXml.startsWith("<Reply Cmd=\"1092\"")) {
                polls.incrementAndGet();
            }
            return replyXml;
        }));
        try {
            closed.pause().stop().destroy();
            // The first 300 ms let any poll already under way finish; the count must then stay the
            // same through the next 500 ms.
            Thread.sleep(300);
            int afterClose = polls.get();
            Thread.sleep(500);
            assertEquals(afterClose, polls.get());
        } finally {
            // The finally block puts LibImpl back as the SDK callback even when an assertion
            // fails, so later tests see normal replies.
            app.getFuncLib().setCallback(app);
        }

        // The upgrade is offered again and, confirmed, installed on the NVR.
        PlayerSettingActivity_NVR nvr = open(PlayerSettingActivity_NVR.class, intent);
        // A new screen gets the same offer, so the interrupted upgrade left it available.
        showOffer(nvr);
        confirm();
        waitUntil("update finished", () -> nvr.getString(R.string.player_fw_update_state_3).equals(ShadowToast.getTextOfLatestToast()));

        open(PlayerSettingActivity_NVR.class, intent);
        // The NVR's identity is "NVR-" followed by the offered version.
        assertEquals("NVR-N400-20240601", Global.getDeviceById("2001-CH-1").nvrIdentify);
    }
}
