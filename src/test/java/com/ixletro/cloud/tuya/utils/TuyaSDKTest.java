/*
 * Checks that TuyaSDK.login keeps a token only while the device list holds a PlayerDeviceTuya;
 * with no such device, mToken stays null.
 */
package com.ixletro.cloud.tuya.utils;

import android.app.Application;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.comm.PushUtils;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.cloud.tuya.PlayerDeviceTuya;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The Tuya sign-in keeps the token the agent reports for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class TuyaSDKTest {

    @Test
    public void loginKeepsTheTokenWithATuyaDeviceListed() {
        Application app = RuntimeEnvironment.getApplication();
        Global.init(app);
        // Clears the push token and signs the demo user in through the agent before TuyaSDK is
        // tried.
        PushUtils.mPushToken = "";
        assertEquals(0, LibImpl.getInstance().getFuncLib().LoginAgent("demo", "demo123", "", ""));
        // mToken is static, so it is reset before the first login.
        TuyaSDK.mToken = null;
        TuyaSDK.login();
        assertEquals(null, TuyaSDK.mToken);

        List<PlayerDevice> devices = LibImpl.getInstance().getDeviceList();
        PlayerDeviceTuya tuya = new PlayerDeviceTuya();
        devices.add(tuya);
        // The device is removed in finally because the list belongs to the shared LibImpl and
        // would otherwise leak into other tests.
        try {
            TuyaSDK.login();
            assertEquals("demo", TuyaSDK.mToken);
        } finally {
            devices.remove(tuya);
        }
    }
}
