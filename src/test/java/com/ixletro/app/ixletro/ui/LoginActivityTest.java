/*
 * Robolectric tests of signing in. openLogin starts WelcomeActivity, accepts the privacy policy
 * and builds the LoginActivity it started. signIn fills the user and password fields, taps the
 * button and lets AppHost settle the work that follows. The tests then check which screen came
 * next, which device aliases the list shows, and the toast for a refused password.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.lenovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Builds the login screen from the intent the welcome screen recorded, and fails unless that
     * intent targets LoginActivity.
     */
    private LoginActivity openLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppHost.settle();
        // The policy is accepted before the recorded intent is read.
        AppHost.acceptPrivacyPolicy();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /**
     * AppHost.settle lets the sign-in reply arrive before the caller checks which screen started.
     */
    private static void signIn(LoginActivity login, String user, String pwd) {
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(pwd);
        login.findViewById(R.id.login_button).performClick();
        AppHost.settle();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void firstStartSignsInAndListsTheAccountsDevices() {
        LoginActivity login = openLogin();
        signIn(login, "demo", "demo123");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        MainActivity2 main = AppHost.openMain(next).get();
        AppHost.settle();
        ListAdapter adapter = ((ListView) main.findViewById(R.id.device_list)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is one group. The "device" entry of its first map holds the
            // PlayerDevice, whose id gives the alias shown.
            names.add(Global.getDeviceAlias(((PlayerDevice) ((List<HashMap<String, Object>>) adapter.getItem(i)).get(0).get("device")).m_devId));
        }
        // The message shows the names actually listed.
        assertTrue(names.toString(), names.contains("Front door") && names.contains("Garden"));

        // The saved account signs in at the next start without the login screen.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppHost.settle();
        assertEquals(MainActivity2.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyPasswordOrWrongPasswordStaysOnLogin() {
        LoginActivity login = openLogin();
        signIn(login, "demo", "");
        // An empty password is refused with a toast before anything is sent.
        assertEquals(login.getString(R.string.register_password_null), ShadowToast.getTextOfLatestToast());
        signIn(login, "demo", "wrong");
        // A wrong password starts no screen and leaves the login screen open.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!login.isFinishing());
    }
}
