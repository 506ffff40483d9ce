/*
 * Exercises the account screen reached from the main screen: logging out through a confirm dialog,
 * changing the password through a verify screen and a modify screen, and setting a user name for a
 * third-party login. Each screen is opened by clicking its entry and building the started intent
 * with SignedIn.next. The tests read back results both on screen and by calling the agent
 * directly, then put the account back so the demo credentials keep working.
 */
package com.ixletro.app.ixletro.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.lenovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ipc.android.sdk.impl.FunclibAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private static UserInfoActivity open(MainActivity2 main) {
        main.findViewById(R.id.main_user_info).performClick();
        return SignedIn.next(main, UserInfoActivity.class);
    }

    /**
     * Presses a button of the dialog shown last and settles, so any reply it triggers arrives
     * before the next assert.
     */
    private static void press(int button) {
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        dlg.getButton(button).performClick();
        AppHost.settle();
    }

    @Test
    public void logoutAfterConfirmOpensLoginAndCancelStays() {
        MainActivity2 main = SignedIn.main();
        UserInfoActivity info = open(main);
        assertEquals("demo", ((TextView) info.findViewById(R.id.more_username_button)).getText().toString());

        info.findViewById(R.id.more_exit_button).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        // Cancel starts nothing, and because getNextStartedActivity takes what it reads, the
        // logout check below sees only the new start.
        assertNull(shadowOf(info).getNextStartedActivity());

        info.findViewById(R.id.more_exit_button).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        SignedIn.next(info, LoginActivity.class);
        // Confirming opens login, finishes both the account screen and the main screen, and leaves
        // the device list empty.
        assertTrue(info.isFinishing() && main.isFinishing());
        assertTrue(LibImpl.getInstance().getDeviceList().isEmpty());
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void passwordChangeNeedsTheCurrentOneAndTwoEqualEntries() {
        MainActivity2 main = SignedIn.main();
        UserInfoActivity info = open(main);
        info.findViewById(R.id.more_modifypwd_button_rl).performClick();
        UserInfoActivity_VerifyPassword verify = SignedIn.next(info, UserInfoActivity_VerifyPassword.class);
        // The verify screen takes the current password and moves on to the modify screen.
        type(verify, R.id.device_add_password, "demo123");
        verify.findViewById(R.id.device_add_add).performClick();
        UserInfoActivity_ModifyPassword modify = SignedIn.next(verify, UserInfoActivity_ModifyPassword.class);

        type(modify, R.id.device_add_password, "abc123");
        type(modify, R.id.device_add_password2, "abc124");
        modify.findViewById(R.id.device_add_add).performClick();
        // Unequal entries are refused with a toast before any request is made, so no settle is
        // needed.
        assertEquals(modify.getString(R.string.more_new_pwd_not_match), ShadowToast.getTextOfLatestToast());

        type(modify, R.id.device_add_password2, "abc123");
        modify.findViewById(R.id.device_add_add).performClick();
        AppHost.settle();
        assertEquals(modify.getString(R.string.more_modify_pwd_success), ShadowToast.getTextOfLatestToast());
        assertTrue(modify.isFinishing());
        // The stored login password follows the change and the agent refuses the old one; the last
        // call puts demo123 back so later tests can sign in as before.
        assertEquals("abc123", Global.getLoginPassword());
        FunclibAgent agent = LibImpl.getInstance().getFuncLib();
        assertEquals(FunclibAgent.ERR_WRONG_PASSWORD, agent.LoginAgent("demo", "demo123", "", ""));
        assertEquals(0, agent.ModifyUserPassword("abc123", "demo123"));
    }

    @Test
    public void thirdPartyAccountSetsItsOwnUserName() {
        MainActivity2 main = SignedIn.main();
        // These values mark the session as a third-party login whose name may still be changed;
        // m_loginType is set back to 0 at the end.
        Global.m_loginType = 1;
        Global.m_spu_login.saveSharedPreferences("is_weixin_login", true);
        Global.m_spu_login.saveSharedPreferences("is_modify", 1);
        UserInfoActivity info = open(main);
        info.findViewById(R.id.more_username_button_rl).performClick();
        UserInfoActivity_ModifyUsername modify = SignedIn.next(info, UserInfoActivity_ModifyUsername.class);

        modify.findViewById(R.id.device_add_add).performClick();
        // An empty account field is refused with a toast before anything is sent.
        assertEquals(modify.getString(R.string.register_user_null), ShadowToast.getTextOfLatestToast());

        type(modify, R.id.device_add_account, "homeuser");
        type(modify, R.id.device_add_password, "pw1234");
        modify.findViewById(R.id.device_add_add).performClick();
        AppHost.settle();
        assertEquals(modify.getString(R.string.more_weixin_modify_username_success), ShadowToast.getTextOfLatestToast());
        assertEquals("homeuser", ((TextView) info.findViewById(R.id.more_username_button)).getText().toString());
        // Success sets the may-change flag to 0 and updates the name on the still-open account
        // screen; the new name and password sign in, and the rename back restores demo.
        assertEquals(0, Global.m_spu_login.loadIntSharedPreference("is_modify", 1));
        FunclibAgent agent = LibImpl.getInstance().getFuncLib();
        assertEquals(0, agent.LoginAgent("homeuser", "pw1234", "", ""));
        assertEquals(0, agent.ModifyThirdLoginUserName("demo", "demo123"));
        Global.m_loginType = 0;
    }
}
