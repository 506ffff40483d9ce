/*
 * Tests the Xiaomi push path. Registration through openMIUIPush must store the token in the login
 * preferences and sync the push list to PushListServer. A push message broadcast while the main
 * screen is closed must open WelcomeActivity with the message's link. Both tests run
 * AppHost.settle() so queued receiver and registration work completes before the checks.
 */
package com.ixletro.service;

import android.app.Application;
import android.content.Intent;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.comm.PushListServer;
import com.ixletro.app.ixletro.comm.PushUtils;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.WelcomeActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Xiaomi push reaching the app through the receiver declared in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiver_XiaoMiTest {

    @Test
    public void registrationSetsTheTokenAndSyncsTheAccountsPushList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Global.init(app);
        PushUtils.mPushToken = "";
        assertEquals(0, LibImpl.getInstance().getFuncLib().LoginAgent("demo", "demo123", "", ""));
        PushUtils.setPushType("xm");
        // Sets the push type to xm and clears the cached list, so registration builds and sends a
        // new one.
        PushUtils.mPushList = null;
        PushUtils.openMIUIPush(app);
        AppHost.settle();
        PushListServer.awaitSync();

        String token = PushUtils.getPushToken();
        assertFalse(token.isEmpty());
        assertEquals(token, Global.m_spu_login.loadStringSharedPreference("offline_push_token"));
        // Waits for a list naming these three devices, which is then expected to start with a
        // count of 13 and to hold the new token with pushsvr xm.
        String list = PushListServer.await("<did>1001</did>", "<did>2001</did>", "<did>6001</did>");
        assertTrue(list, list.startsWith("<count>13</count>"));
        assertTrue(list, list.contains("<token>" + token + "</token><pushsvr>xm</pushsvr>"));
    }

    @Test
    public void clickWhileTheAppIsClosedOpensWelcomeWithTheLink() {
        Application app = RuntimeEnvironment.getApplication();
        Global.init(app);
        // The main screen is closed first, so the tap takes the path for an app that is not
        // running.
        AppHost.closeMain();
        // setPackage limits the broadcast to this app, where the receiver from the manifest gets
        // it.
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE,
                new MiPushMessage("Alarm", "Motion", Collections.singletonMap("mi_link", "alarm/1001"), false));
        app.sendBroadcast(intent);
        AppHost.settle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("alarm/1001", started.getStringExtra("custom"));
        // The mi_link value is passed on as the custom extra. FLAG_ACTIVITY_NEW_TASK is required
        // because the activity is started from outside an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
