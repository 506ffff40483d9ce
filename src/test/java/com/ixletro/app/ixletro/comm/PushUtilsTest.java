package com.ixletro.app.ixletro.comm;

import android.app.Application;
import android.os.Build;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import ipc.android.sdk.impl.FunclibAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The push-list sync against the server and the push ability sent at sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PushUtilsTest {

    /**
     * Builds one server push entry in the form UpdatePushList takes: push server, OS, language and
     * token, then a push block for device did with dtype 0, no channel rights and badmin 1.
     */
    private static String push(String did, String token, String lan) {
        return "<pushsvr>xm</pushsvr><os>and</os><lan>" + lan + "</lan><token>" + token + "</token>"
                + "<push><did>" + did + "</did><dtype>0</dtype><chnright></chnright><badmin>1</badmin></push>";
    }

    @Test
    public void syncDeletesDroppedDevicesAndSendsOnlyNewOrChangedEntries() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Global.init(app);
        FunclibAgent agent = LibImpl.getInstance().getFuncLib();
        PushUtils.mPushToken = "";
        assertEquals(0, agent.LoginAgent("demo", "demo123", "", ""));
        PushUtils.setPushType("xm");
        // The token is set to "T" after signing in, so entries carrying "T" count as current and
        // the one carrying "OLD" counts as changed.
        PushUtils.mPushToken = "T";
        String lan = PushUtils.mPushLanguage;
        // On the server: 1001 with an old token, 2001 up to date, 5001 whose admin password is no
        // longer known here; 3001, 4001, 6001 and the other devices of the account are missing.
        agent.UpdatePushList(push("1001", "OLD", lan));
        agent.UpdatePushList(push("2001", "T", lan));
        agent.UpdatePushList(push("5001", "T", lan));
        // 5001 is marked as having no known admin password, so the sync must remove it from the
        // server list.
        Global.getDeviceById("5001").m_dev.setIsAdminPwd(0);
        try {
            // Nulling the list lets awaitSync detect when the reply has been handled.
            PushUtils.mPushList = null;
            PushUtils.getPushList();
            PushListServer.awaitSync();
            // 6001 is one of the devices missing from the server, so its appearance shows the
            // additions have arrived.
            String list = PushListServer.await("<did>6001</did>");
            // Polls up to 50 times at 100 ms until the removal of 5001 and the replacement of the
            // OLD entry also show up on the server.
            for (int i = 0; i < 50 && (list.contains("<did>5001</did>") || list.contains("OLD")); i++) {
                Thread.sleep(100);
                list = PushListServer.read();
            }
            // The server list ends with twelve entries.
            assertTrue(list, list.startsWith("<count>12</count>"));
            assertFalse(list, list.contains("<did>5001</did>") || list.contains("OLD"));
            // The NVR shared to the account is no admin's: it carries its channels' preview rights.
            assertTrue(list, list.contains("<did>2002</did><dtype>1</dtype><chnright>00</chnright><badmin>0</badmin>"));
            // Only the changed entry 1001 and the missing 3001 are expected in the sent XML; the
            // current 2001 and the dropped 5001 are not.
            String sent = PushUtils.mPushListUpdatedXML;
            assertTrue(sent, sent.contains("<did>1001</did>") && sent.contains("<did>3001</did>"));
            assertFalse(sent, sent.contains("<did>2001</did>") || sent.contains("<did>5001</did>"));

            // Next sync: nothing has changed, so nothing is sent.
            PushUtils.onGetPushList(list);
            // Feeding the server's own list back as the reply leaves nothing to send, so the sent
            // XML is empty.
            assertEquals("", PushUtils.mPushListUpdatedXML);
        } finally {
            // Restores 5001's admin flag even when an assertion fails, since the device object
            // comes from Global.
            Global.getDeviceById("5001").m_dev.setIsAdminPwd(1);
        }
    }

    @Test
    public void pushAbilityNamesTheRomAndTheSdks() {
        Application app = RuntimeEnvironment.getApplication();
        Global.init(app);
        // All five push SDK tags follow the brand and type in both cases.
        String sdks = "<pushsdk>hw</pushsdk><pushsdk>xm</pushsdk><pushsdk>op</pushsdk><pushsdk>vi</pushsdk><pushsdk>um</pushsdk>";
        // With the default Build.DISPLAY, the brand is "android".
        assertEquals("<mpbrand>android</mpbrand><mptype></mptype>" + sdks, PushUtils.getPushAbility(app));
        String display = Build.DISPLAY;
        // A Flyme display string changes the brand to "flyme"; the static field is put back in the
        // finally block.
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "Flyme 9.2.3.0A");
        try {
            assertEquals("<mpbrand>flyme</mpbrand><mptype></mptype>" + sdks, PushUtils.getPushAbility(app));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "DISPLAY", display);
        }
    }
}
