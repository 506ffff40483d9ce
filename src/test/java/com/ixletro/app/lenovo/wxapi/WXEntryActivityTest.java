/*
 * Drives WeChat sign-in end to end under Robolectric. A SendAuth response is packed into the
 * intent the WeChat SDK delivers, WXEntryActivity receives it, and the tests check what
 * LoginActivity, MainActivity2 and the account screens do next. Order matters: the login screen is
 * paused while WXEntryActivity runs and resumed afterwards, and AppHost.settle() runs queued work
 * before any assertion on its results. Static state such as Global's login fields,
 * WelcomeActivity.bGoToLogin and LoginActivity.g_bLoginActivityOpened carries over between tests,
 * so tests reset the flags they rely on.
 */
package com.ixletro.app.lenovo.wxapi;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.ConstantImpl;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.ui.LoginActivity;
import com.ixletro.app.ixletro.ui.MainActivity2;
import com.ixletro.app.ixletro.ui.UserInfoActivity;
import com.ixletro.app.ixletro.ui.UserInfoActivity_ModifyUsername;
import com.ixletro.app.ixletro.ui.WelcomeActivity;
import com.ixletro.app.lenovo.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import ipc.android.sdk.impl.FunclibAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat sign-in, from the login screen's button through WXEntryActivity and back. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** The intent WeChat sends the app's WXEntryActivity with its answer to SendAuth. */
    private static Intent authResponse(int errCode, String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        // toBundle writes errCode and code into the bundle that WXEntryActivity reads back.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // send starts an activity in the target package instead of returning an intent, so the
        // intent is taken from the shadow application's queue of started activities.
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return intent;
    }

    @Test
    public void authCodeSignsInAndTheLoginScreenOpensMain() {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // WeChat counts as installed only once a package with its name is in the shadow package
        // manager, and the button is then expected to be visible.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        View button = login.findViewById(R.id.login_weixin);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Pressing the button is expected to start an activity in WeChat's package, where the
        // SendAuth request goes.
        assertEquals("com.tencent.mm", shadowOf(login).getNextStartedActivity().getComponent().getPackageName());

        // WeChat answers with a code no account is bound to yet: the stand-in creates one.
        controller.pause();
        // WXEntryActivity finishes at once and starts nothing itself. The paused login screen acts
        // on the result once it resumes and the queued work is settled.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, authResponse(0, "code-7")).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals(null, shadowOf(entry).getNextStartedActivity());
        controller.resume();
        AppHost.settle();

        assertEquals(MainActivity2.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The created account is named after the code with a wx_ prefix ("code-7" gives
        // "wx_code-7"). Login type 1 and the is_weixin_login preference are expected to be set.
        assertEquals("wx_code-7", Global.getLoginUsername());
        assertEquals(1, Global.m_loginType);
        assertTrue(Global.m_spu_login.loadBooleanSharedPreference("is_weixin_login", false));
    }

    /** Opens WXEntryActivity with the answer; returns the wx_login_ret of the LoginActivity it opens. */
    private static int failedSignIn(int errCode, String code) {
        // Both flags are cleared first, so the checks below see only what this sign-in sets.
        LoginActivity.g_bLoginActivityOpened = false;
        WelcomeActivity.bGoToLogin = false;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, authResponse(errCode, code)).setup().get();
        AppHost.settle();
        assertTrue(entry.isFinishing());
        assertTrue(WelcomeActivity.bGoToLogin);
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The error code reaches the new LoginActivity in wx_login_ret, and 0 is returned if the
        // extra is missing.
        return next.getIntExtra("wx_login_ret", 0);
    }

    @Test
    public void cancelInWeixinOrRefusedCodeReopensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // A cancel in WeChat (errCode -2) is passed on as -2 and shown in a toast with the code in
        // brackets.
        assertEquals(-2, failedSignIn(-2, null));
        assertEquals(app.getString(R.string.wexin_login_failure) + "(-2)", ShadowToast.getTextOfLatestToast());

        // The server refuses an empty code.
        assertEquals(FunclibAgent.ERR_UNKNOWN_USER, failedSignIn(0, ""));
        // For the refused code, the toast text comes from the third-party-login error table rather
        // than from the WeChat failure string.
        assertEquals(ConstantImpl.getLoginByThirdSoftErrText(FunclibAgent.ERR_UNKNOWN_USER), ShadowToast.getTextOfLatestToast());
    }

    /** The login screen after its WeChat button was pressed and WeChat answered with errCode and code. */
    private static LoginActivity weixinAnswer(int errCode, String code) {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        controller.get().findViewById(R.id.login_weixin).performClick();
        // Takes WeChat's intent off the queue, so the next started activity that callers read is
        // the one the login screen opens.
        shadowOf(controller.get()).getNextStartedActivity();
        controller.pause();
        Robolectric.buildActivity(WXEntryActivity.class, authResponse(errCode, code)).setup();
        controller.resume();
        AppHost.settle();
        return controller.get();
    }

    /** Signs in with WeChat's code, opens the account screen from the main screen and taps its username row; what that opened. */
    private static Intent usernameRowAfterWeixinSignIn(String code) {
        LoginActivity login = weixinAnswer(0, code);
        ActivityController<MainActivity2> main = AppHost.openMain(shadowOf(login).getNextStartedActivity());
        main.get().findViewById(R.id.main_user_info).performClick();
        ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        info.get().findViewById(R.id.more_username_button_rl).performClick();
        Intent next = shadowOf(info.get()).getNextStartedActivity();
        // Both screens are torn down, so a later call in the same test opens fresh ones.
        info.pause().stop().destroy();
        main.pause().stop().destroy();
        return next;
    }

    /**
     * After a WeChat sign-in, the username row offers a rename only to an account WeChat
     * created; renamed, it is the account the same code signs in to again.
     */
    @Test
    public void weixinAccountWithItsOwnNameIsNotOfferedTheRename() {
        // The account behind demo-wechat-code has its own name, so tapping the row starts nothing.
        // The account created for code-9 is offered the rename.
        assertNull(usernameRowAfterWeixinSignIn("demo-wechat-code"));
        Intent rename = usernameRowAfterWeixinSignIn("code-9");
        assertEquals(UserInfoActivity_ModifyUsername.class.getName(), rename.getComponent().getClassName());
        UserInfoActivity_ModifyUsername modify = Robolectric.buildActivity(UserInfoActivity_ModifyUsername.class, rename).setup().get();
        ((EditText) modify.findViewById(R.id.device_add_account)).setText("wxhome");
        ((EditText) modify.findViewById(R.id.device_add_password)).setText("pw1234");
        modify.findViewById(R.id.device_add_add).performClick();
        AppHost.settle();
        // After the rename to wxhome, the same code signs in to the renamed account, and the row
        // no longer offers a rename.
        assertNull(usernameRowAfterWeixinSignIn("code-9"));
        assertEquals("wxhome", Global.getLoginUsername());
        // Resets the static login type, so later tests do not start as a WeChat sign-in.
        Global.m_loginType = 0;
    }

    /** A cancelled WeChat sign-in stays on the login screen, though the SDK still holds an earlier session. */
    @Test
    public void cancelledWeixinSignInIgnoresAnEarlierSession() {
        // The SDK gets a demo session first. The cancelled answer must still leave the login
        // screen open with nothing started.
        assertEquals(0, LibImpl.getInstance().getFuncLib().LoginAgent("demo", "demo123", "", ""));
        LoginActivity login = weixinAnswer(-2, null);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // Clears the flag this failed sign-in set, because it is static and shared with later
        // tests.
        WelcomeActivity.bGoToLogin = false;
    }
}
