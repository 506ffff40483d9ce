/*
 * Drives device sharing through the app's own screens: one account picks rights and makes a share
 * link, a second account adds the device from that link, and the first account then edits and
 * revokes the share. Each step signs in through the login screen, and most screens are built from
 * the intent the previous screen recorded, so the order of clicks decides which activity comes
 * next. Both accounts go through the same LibImpl singleton and the process-wide Global device
 * list, so signing in again changes which devices are known by id. Two shorter tests cover a
 * rights reply with no payload, and links that are empty, malformed or carry an unknown code.
 */
package com.ixletro.app.ixletro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.lenovo.R;

import ipc.android.sdk.impl.FunclibAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a device between two accounts of the SDK stand-in, through the share screens. */
@RunWith(RobolectricTestRunner.class)
public class ShareDeviceTest {

    /**
     * Runs after every test, including a failed one, so a share left by a test that stopped midway
     * is removed before the next run.
     */
    @After
    public void revokeLeftovers() {
        FunclibAgent agent = LibImpl.getInstance().getFuncLib();
        // A zero result means the login succeeded, the same value SettingsTestUtil.signIn asserts;
        // only then is the share of 4001 with the second account deleted, and any other result
        // skips the cleanup.
        if (agent.LoginAgent("demo", "demo123", "", "") == 0) {
            agent.DeleteSharingDevice("4001", "friend");
        }
    }

    /**
     * Signs in the way a user does: it fills the form, taps the button, settles the pending
     * replies, checks that login asked for the main screen, and builds that screen from the very
     * intent login sent.
     */
    private static MainActivity2 signIn(String user, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(pwd);
        login.findViewById(R.id.login_button).performClick();
        AppHost.settle();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        MainActivity2 main = AppHost.openMain(next).get();
        AppHost.settle();
        return main;
    }

    /** The activity that from started last, started as the app starts it. */
    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call reads a
        // newer start; if nothing was started, the null fails on getComponent before the assert
        // runs.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible, so the screen is live before
        // settle lets its first replies arrive.
        ActivityController<T> c = Robolectric.buildActivity(cls, next).setup();
        AppHost.settle();
        return c;
    }

    /** The toggle of the rights row with that name. */
    private static ToggleButton toggle(Activity screen, String name) {
        // Rows are built fresh through getView rather than read from laid-out children, so a row
        // is found even if the list has not drawn it yet.
        ListView rows = screen.findViewById(R.id.device_setting_list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (name.contentEquals(((TextView) row.findViewById(R.id.device_setting_option)).getText())) {
                return row.findViewById(R.id.device_setting_toggle);
            }
        }
        // A missing or renamed right fails here with its name instead of a null pointer later.
        throw new AssertionError("no row " + name);
    }

    private static List<String> deviceNames(MainActivity2 main) {
        // Each adapter item is a list of card maps, and the "device" entry of the first map holds
        // a PlayerDevice whose id is turned into its alias.
        ListAdapter adapter = ((ListView) main.findViewById(R.id.device_list)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is a group of the grouped device list; its first card names it.
            names.add(Global.getDeviceAlias(((PlayerDevice) ((java.util.Map<?, ?>) ((List<?>) adapter.getItem(i)).get(0)).get("device")).m_devId));
        }
        return names;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void shareByLinkAddFromSecondAccountThenEditAndRevoke() {
        MainActivity2 demo = signIn("demo", "demo123");
        // openShareDevice starts the users screen through an intent that start() then builds; its
        // empty label shows because no account holds the share yet.
        demo.openShareDevice("4001");
        ShareDeviceActivity users = start(demo, ShareDeviceActivity.class).get();
        assertTrue(users.findViewById(R.id.shareListEmptyTV).isShown());

        // Rights: settings off, reboot on, so the share carries live view (a must) and reboot.
        users.findViewById(R.id.device_share_share).performClick();
        ShareDeviceSetRightActivity rights = start(users, ShareDeviceSetRightActivity.class).get();
        toggle(rights, "Settings").performClick();
        toggle(rights, "Reboot").performClick();
        rights.findViewById(R.id.create_share_code).performClick();
        ShareDeviceLinkActivity link = start(rights, ShareDeviceLinkActivity.class).get();
        // Rights travel as a comma-joined list that ends in a comma; Preview is present though no
        // toggle for it was touched, and Settings is absent because its toggle was switched off.
        assertEquals("Preview,Reboot,", link.getIntent().getStringExtra("share_pers"));
        ImageView qr = link.findViewById(R.id.share_link_qrcode);
        assertTrue(qr.isShown());
        assertEquals(480, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        link.findViewById(R.id.device_share_text_button).performClick();
        // The text button puts the link on the clipboard; the asserts check that it carries the
        // device id and the sharer's name, which the add screen parses later.
        ClipboardManager clip = (ClipboardManager) link.getSystemService(Context.CLIPBOARD_SERVICE);
        String sent = clip.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(sent, sent.startsWith("http://share.vendor.example/share/index.html?Code=")
                && sent.endsWith("&Devid=4001&User=demo"));

        // The second account pastes the link (the add screen reads the clipboard) and adds it.
        MainActivity2 friend = signIn("friend", "friend123");
        assertFalse(deviceNames(friend).contains("Garden"));
        // Built with no intent, because the add screen takes its link from the clipboard filled
        // above and shows the device id and sharer as soon as it is set up.
        ShareDeviceLinkAddActivity add = Robolectric.buildActivity(ShareDeviceLinkAddActivity.class).setup().get();
        assertEquals("4001", text(add, R.id.device_share_device_id));
        assertEquals("demo", text(add, R.id.device_share_sharer));
        // The flag is cleared first, so the later true shows the add itself triggered a device
        // list refresh, not one left over from sign-in.
        Global.isRefreshDevListOK = false;
        add.findViewById(R.id.device_share_mix_button_share_link).performClick();
        AppHost.settle();
        assertTrue(add.isFinishing());
        assertTrue(Global.isRefreshDevListOK);
        assertTrue(deviceNames(friend).toString(), deviceNames(friend).contains("Garden"));
        // The added device carries the friend-share flag and two right flags, while the settings
        // and upgrade flags stay off, matching the reboot-only choice above.
        PlayerDevice shared = Global.getDeviceById("4001");
        assertTrue(shared.m_friend_share && shared.m_hasRemoteAuthority && shared.m_shutDownSystem);
        assertFalse(shared.m_systemSettings || shared.m_remoteUpgrade);

        // The owner sees who holds the device and gives settings instead of reboot.
        demo = signIn("demo", "demo123");
        // Signing in as the owner again puts the owner's devices back into the shared Global list.
        demo.openShareDevice("4001");
        // The controller is kept so the users screen can be paused and resumed around each edit
        // screen; the later resume and settle are what show the updated holders.
        ActivityController<ShareDeviceActivity> usersCtl = start(demo, ShareDeviceActivity.class);
        ListView holders = usersCtl.get().findViewById(R.id.device_share_users_list);
        assertEquals(1, holders.getAdapter().getCount());
        // Clicking the single holder row starts the edit screen for that account.
        holders.performItemClick(holders.getAdapter().getView(0, null, holders), 0, 0);
        // Pausing puts the users screen behind the edit screen, as when the app covers it.
        usersCtl.pause();
        ShareDeviceEditRightActivity edit = start(usersCtl.get(), ShareDeviceEditRightActivity.class).get();
        assertEquals("friend", text(edit, R.id.device_share_sharer));
        toggle(edit, "Settings").performClick();
        toggle(edit, "Reboot").performClick();
        edit.findViewById(R.id.save).performClick();
        AppHost.settle();
        // Saving shows the success toast and closes the edit screen; reopening the holder below
        // checks that the swap was stored.
        assertTrue(ShadowToast.showedToast(edit.getString(R.string.dlg_set_config_info_succeed_tip)));
        assertTrue(edit.isFinishing());

        // Then revokes the share, after the confirm.
        usersCtl.resume();
        AppHost.settle();
        holders.performItemClick(holders.getAdapter().getView(0, null, holders), 0, 0);
        usersCtl.pause();
        edit = start(usersCtl.get(), ShareDeviceEditRightActivity.class).get();
        // Settings on and reboot off prove the save reached the share and is read back when the
        // screen opens again.
        assertTrue(toggle(edit, "Settings").isChecked());
        assertFalse(toggle(edit, "Reboot").isChecked());
        edit.findViewById(R.id.delete_share).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Delete asks first, and only the positive button of the latest dialog revokes; settling
        // lets the reply arrive, which brings the success toast and closes the edit screen.
        AppHost.settle();
        assertTrue(ShadowToast.showedToast(edit.getString(R.string.delete_share_device_success)));
        assertTrue(edit.isFinishing());
        usersCtl.resume();
        AppHost.settle();
        // With the only holder gone, resuming the users screen shows the empty label again.
        assertTrue(usersCtl.get().findViewById(R.id.shareListEmptyTV).isShown());

        // The friend's new sign-in reloads its list, and the revoked device is no longer known by
        // id.
        signIn("friend", "friend123");
        assertNull(Global.getDeviceById("4001"));
    }

    @Test
    public void rightsReplyWithoutPayloadClosesTheRightsScreen() {
        signIn("demo", "demo123");
        // The intent is built by hand with only the device id extra, since this screen is opened
        // directly and not from the users screen.
        ShareDeviceSetRightActivity rights = Robolectric.buildActivity(ShareDeviceSetRightActivity.class,
                new Intent().putExtra("device_id", "4001")).setup().get();
        AppHost.settle();
        LibImpl.getInstance().onMessage(8288, -1, null, null);
        AppHost.settle();
        assertEquals(rights.getString(R.string.dlg_get_config_info_failed_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(rights.isFinishing());
    }

    @Test
    public void emptyOrMalformedLinkToastsAndAnUnknownCodeShowsTheError() {
        signIn("friend", "friend123");
        ShareDeviceLinkAddActivity add = Robolectric.buildActivity(ShareDeviceLinkAddActivity.class).setup().get();
        String parseError = add.getString(R.string.share_device_add_parse_error);
        View addButton = add.findViewById(R.id.device_share_mix_button_share_link);
        // With the link box empty, the click toasts the parse error at once, before any settle.
        addButton.performClick();
        assertEquals(parseError, ShadowToast.getTextOfLatestToast());
        // The toast record is reset so the next assert proves the text change itself raised the
        // toast, not the earlier click.
        ShadowToast.reset();
        ((EditText) add.findViewById(R.id.device_share_link_edit_text)).setText("hello");
        // Typing alone, with no click, toasts the parse error again and leaves the device id
        // blank.
        assertEquals(parseError, ShadowToast.getTextOfLatestToast());
        assertEquals("", text(add, R.id.device_share_device_id));

        ((EditText) add.findViewById(R.id.device_share_link_edit_text))
                .setText("http://share.vendor.example/share/index.html?Code=ab12&Devid=4001&User=demo");
        addButton.performClick();
        AppHost.settle();
        assertFalse(add.isFinishing());
        // A link that parses but carries an unknown code keeps the screen open, shows the bad-code
        // message in a dialog, and adds no device 4001.
        assertEquals(add.getString(R.string.share_err_bad_code),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(Global.getDeviceById("4001"));
    }
}
