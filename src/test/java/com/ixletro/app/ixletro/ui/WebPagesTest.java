/*
 * Robolectric tests for the app's web-page screens: the privacy policy, help, cloud-storage shop,
 * 4G plan overview and 4G orders pages. Each test reaches its page either from the welcome screen
 * or after signing in through DevicesTestUtil. It then reads the URL the page's WebView last
 * loaded from the WebView's shadow. All pages except the orders page are also given a simulated
 * untrusted-certificate error, to check that tapping OK on the resulting prompt does not let the
 * load proceed. The helpers expect every page's layout to hold a WebView with id webView1.
 */
package com.ixletro.app.ixletro.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.ui.utils.AndroidJsUtil;
import com.ixletro.app.lenovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Reads the URL back from Robolectric's record of the WebView's last loadUrl call, so no
     * network is involved.
     */
    private static String loaded(android.app.Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    /** Whether the page goes on loading after its certificate failed and the prompt's OK was tapped. */
    private static boolean proceedsAfterOkOnUntrustedCertificate(android.app.Activity a) {
        WebView web = a.findViewById(R.id.webView1);
        // A one-element array lets the anonymous handler record the proceed call, since captured
        // locals must be effectively final.
        final boolean[] proceeded = {false};
        // Calls the page's own WebViewClient directly, with a handler whose proceed only sets the
        // flag and whose cancel does nothing, and an SSL_UNTRUSTED error for a made-up certificate
        // and URL.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
            }
        }, new SslError(SslError.SSL_UNTRUSTED, new android.net.http.SslCertificate("h5.vendor.example", "unknown", (java.util.Date) null, null), "https://h5.vendor.example/"));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        // True only if the page's client, or the OK button on its prompt, called proceed on the
        // handler; every test here expects false.
        return proceeded[0];
    }

    /** First start shows the privacy popup; its links open the pages; denied storage still signs in. */
    @Test
    public void privacyPopupThenLoginEvenWithoutStorage() {
        // visible() attaches the activity's window, so the privacy popup can be shown on it.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().visible().get();
        AppHost.settle();
        // The test has no reference to the popup, so it takes the latest popup window recorded by
        // the application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.privacy_policy).performClick();
        PrivacyPolicyActivity page = DevicesTestUtil.next(welcome, PrivacyPolicyActivity.class);
        // The expected URL is read from the same string resource, so the check does not depend on
        // the resource's value.
        assertEquals(page.getString(R.string.about_privacy_link), loaded(page));
        assertFalse(proceedsAfterOkOnUntrustedCertificate(page));

        popup.getContentView().findViewById(R.id.i_know_button).performClick();
        assertFalse(Global.isHintPrivacyPolicy());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(welcome).getLastRequestedPermission().requestedPermissions[0]);
        // The test supplies the denial itself by calling the result callback with request code 1.
        welcome.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AppHost.settle();
        // Even with storage denied, start-up must go on to LoginActivity instead of stopping.
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    /** The main screen's Help row opens the help page, which loads the URL it is given. */
    @Test
    public void helpPageLoadsItsUrl() {
        MainActivity2 main = DevicesTestUtil.signInAndOpenMain();
        main.findViewById(R.id.main_help).performClick();
        HelpActivity help = DevicesTestUtil.next(main, HelpActivity.class);
        assertEquals("http://www.vendor.example/help.html", loaded(help));
        assertFalse(proceedsAfterOkOnUntrustedCertificate(help));
        DevicesTestUtil.closeStarted();
    }

    /** The cloud-storage shop loads its page, and the page's client bridge gives the camera's serial. */
    @Test
    public void cloudStorageShopLoadsWithTheCamerasSerial() {
        DevicesTestUtil.signInAndOpenMain();
        // Device id 4001 is passed in the intent; the serial the JS bridge later reports for it is
        // IOT4001.
        WebViewCS shop = Robolectric.buildActivity(WebViewCS.class,
                new Intent().putExtra(Constant.EXTRA_DEVICE_ID, "4001")).setup().get();
        assertEquals("https://h5.vendor.example/cloud-storage/index", loaded(shop));
        assertFalse(proceedsAfterOkOnUntrustedCertificate(shop));
        assertEquals("IOT4001", new AndroidJsUtil(shop).getDeviceSN());
        // Only the start of the auth string is checked, which must name the signed-in demo
        // account.
        assertTrue(new AndroidJsUtil(shop).getAuthInfo().startsWith("user=demo"));
    }

    /** The plan overview of a 4G camera in use gets its plan, then opens traffic management. */
    @Test
    public void planOverviewOpensTrafficManagement() {
        DevicesTestUtil.signInAndOpenMain();
        // Device 3001 with caller 1; the run steps let the plan request finish before the URL is
        // read.
        WebView4G plan = Robolectric.buildActivity(WebView4G.class,
                new Intent().putExtra(Constant.EXTRA_DEVICE_ID, "3001").putExtra("caller", 1)).setup().get();
        DevicesTestUtil.run(2);
        // After the plan arrives, the page shown is traffic management, not the overview it
        // started on.
        assertEquals("http://app.camvendor.example/h5-web/traffic-manage", loaded(plan));
        assertFalse(proceedsAfterOkOnUntrustedCertificate(plan));
        // The plan fetch stores the ICCID in the device's 4G combo info, which is read back
        // through Global.
        assertEquals("89860000000000003001", Global.getDeviceById("3001").m_4gComboInfo.getIccid());
    }

    /** The main screen's My 4G orders row opens the account's order page at once. */
    @Test
    public void myOrdersRowOpensTheOrderPage() {
        MainActivity2 main = DevicesTestUtil.signInAndOpenMain();
        main.findViewById(R.id.main_4g_orders).performClick();
        // Unlike the plan overview, the orders page needs no run steps before its URL is checked.
        WebView4G orders = DevicesTestUtil.next(main, WebView4G.class);
        assertEquals("http://app.camvendor.example/h5-web/my-orders", loaded(orders));
        DevicesTestUtil.closeStarted();
    }
}
