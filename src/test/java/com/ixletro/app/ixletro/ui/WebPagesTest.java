package com.ixletro.app.ixletro.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private static String loaded(android.app.Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    /** J06: first start shows the privacy popup; its links open the pages; denied storage still signs in. */
    @Test
    public void privacyPopupThenLoginEvenWithoutStorage() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().visible().get();
        AppHost.settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.privacy_policy).performClick();
        PrivacyPolicyActivity page = DevicesTestUtil.next(welcome, PrivacyPolicyActivity.class);
        assertEquals(page.getString(R.string.about_privacy_link), loaded(page));

        popup.getContentView().findViewById(R.id.i_know_button).performClick();
        assertFalse(Global.isHintPrivacyPolicy());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(welcome).getLastRequestedPermission().requestedPermissions[0]);
        welcome.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AppHost.settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    /** J07: the help page loads the URL it is given. */
    @Test
    public void helpPageLoadsItsUrl() {
        Global.init(RuntimeEnvironment.getApplication());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                new Intent().putExtra("caller", "http://www.vendor.example/help.html")).setup().get();
        assertEquals("http://www.vendor.example/help.html", loaded(help));
    }

    /** J08: the cloud-storage shop loads its page, and the page's client bridge gives the camera's serial. */
    @Test
    public void cloudStorageShopLoadsWithTheCamerasSerial() {
        DevicesTestUtil.signInAndOpenMain();
        WebViewCS shop = Robolectric.buildActivity(WebViewCS.class,
                new Intent().putExtra(Constant.EXTRA_DEVICE_ID, "4001")).setup().get();
        assertEquals("http://h5.vendor.example/cloud-storage/index", loaded(shop));
        assertEquals("IOT4001", new AndroidJsUtil(shop).getDeviceSN());
        assertTrue(new AndroidJsUtil(shop).getAuthInfo().startsWith("user=demo"));
    }

    /** J09: the plan overview of a 4G camera in use gets its plan, then opens traffic management. */
    @Test
    public void planOverviewOpensTrafficManagement() {
        DevicesTestUtil.signInAndOpenMain();
        WebView4G plan = Robolectric.buildActivity(WebView4G.class,
                new Intent().putExtra(Constant.EXTRA_DEVICE_ID, "3001").putExtra("caller", 1)).setup().get();
        DevicesTestUtil.run(2);
        assertEquals("http://app.camvendor.example/h5-web/traffic-manage", loaded(plan));
        assertEquals("89860000000000003001", Global.getDeviceById("3001").m_4gComboInfo.getIccid());
    }
}
