package com.ixletro.app.ixletro.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixletro.app.ixletro.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The SDK layer's rules: replies reach the handlers in the shapes the screens read. */
@RunWith(RobolectricTestRunner.class)
public class LibImplTest {
    /**
     * Copies of every message delivered to either handler; await consumes them.
     */
    private final List<Message> received = new ArrayList<>();
    /**
     * One entry per message delivered to handler, recording whether the channel's region detection
     * was already on at that moment.
     */
    private final List<Boolean> regionFlagAtDelivery = new ArrayList<>();
    private Handler handler;
    private Handler media;
    private LibImpl lib;

    @Before
    public void setUp() {
        lib = LibImpl.getInstance();
        assertEquals(0, lib.getFuncLib().LoginAgent("demo", "demo123", "6.2.0", ""));
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message because the looper recycles the original once
                // handleMessage returns.
                received.add(Message.obtain(msg));
                PlayerDevice nvr = Global.getDeviceById("2001-CH-1");
                regionFlagAtDelivery.add(nvr != null && nvr.is_Region_Detection());
            }
        };
        media = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        };
        lib.addHandler(handler);
        // Adding the same handler twice, together with the assertion that each handler gets a
        // message once, checks that a repeated registration does not duplicate delivery.
        lib.addHandler(handler);
    }

    @After
    public void tearDown() {
        lib.removeHandler(handler);
        lib.removeHandler(media);
    }

    /**
     * Tries up to 300 times with 10 ms sleeps, about 3 s, idling the main looper so that posted
     * replies get handled; throws AssertionError if no match arrives.
     */
    private Message await(int what) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : received) {
                if (m.what == what) {
                    // Returning right after the remove ends the loop, so changing the list during
                    // iteration does no harm.
                    received.remove(m);
                    return m;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no message " + what);
    }

    @Test
    public void setThenGetReturnsTheStoredValueToHandlerAndMediaSlotOnce() throws Exception {
        // With media also set as the media-parameter handler, each reply is expected twice: once
        // for handler and once for media.
        lib.setMediaParamHandler(media);
        PlayerDevice dev = Global.getDeviceById("4001");
        assertEquals(0, XmlImpl.IoTSystemControl(false, dev, 1528,
                "<IotDriveAway IotAlarmTime=\"7\" IotAlarmLightEnable=\"0\" IotAlarmSoundEnable=\"1\" IotAlarmStart=\"0\"/>"));
        assertEquals(0, await(1528).arg1);
        // Takes the second copy of the 1528 reply, the one for the other handler.
        await(1528);
        assertEquals(0, XmlImpl.IoTSystemControl(false, dev, 1529, ""));
        String xml = (String) await(1529).obj;
        assertTrue(xml, xml.contains("<RESPONSE_PARAM") && xml.contains("IotAlarmTime=\"7\"")
                && xml.contains("IotAlarmLightEnable=\"0\""));
        await(1529);
        // After a short wait and another idle, no third 1529 message may remain, so neither
        // handler got a duplicate.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("each handler gets a message once", received.stream().anyMatch(m -> m.what == 1529));
    }

    @Test
    public void humanAlarmReplyIsMsgObjectForCloudAndStringForLanDevices() throws Exception {
        PlayerDevice dev = Global.getDeviceById("4001");
        // 1523 stores the config with OfflinePush="0"; the 1522 get that follows reads it back.
        XmlImpl.IoTSystemControl(false, dev, 1523, "<HumanAlarmConfig><HumanAlarm OfflinePush=\"0\"/></HumanAlarmConfig>");
        assertEquals(0, await(1523).arg1);
        XmlImpl.IoTSystemControl(false, dev, 1522, "");
        // For a cloud device the reply object is a MsgObject carrying the device id and the reply
        // XML.
        LibImpl.MsgObject obj = (LibImpl.MsgObject) await(1522).obj;
        assertEquals("4001", obj.devID);
        assertTrue((String) obj.recvObj, ((String) obj.recvObj).contains("OfflinePush=\"0\""));

        // As a LAN device the same get yields a plain String; the flag is reset in finally because
        // the device object comes from Global.
        dev.m_is_lan_device = true;
        try {
            XmlImpl.IoTSystemControl(false, dev, 1522, "");
            assertTrue(await(1522).obj instanceof String);
        } finally {
            dev.m_is_lan_device = false;
        }
    }

    @Test
    public void capabilitySetIsAppliedBeforeThe1020ReplyIsDelivered() throws Exception {
        PlayerDevice nvr = Global.getDeviceById("2001-CH-1");
        // Emptying the capability set means the 1020 reply must supply it again.
        nvr.m_capacity_set = "";
        assertEquals(0, XmlImpl.DevSystemControlWithPte(nvr, 1020, ""));
        // Replies are handled only when await idles the main looper, so after clearing, index 0 of
        // the flag list belongs to the next delivery.
        received.clear();
        regionFlagAtDelivery.clear();
        Message m = await(1020);
        assertEquals(0, m.arg1);
        // The region flag was already on when the handler ran, so the capability set had been
        // applied before the message was delivered.
        assertTrue(regionFlagAtDelivery.get(0));
    }

    @Test
    public void firmwareIdentifyReplyNamesTheNvrAndEchoesTheChannel() throws Exception {
        PlayerDevice ch = Global.getDeviceById("2001-CH-2");
        // The request goes through channel 2 but names ChannelId 1. The reply's devID is the NVR's
        // id "2001" rather than the channel's, and the XML echoes ChannelId="1".
        XmlImpl.DevSystemControl(false, ch, 1012, "<REQUEST_PARAM ChannelId=\"1\"/>");
        LibImpl.MsgObject obj = (LibImpl.MsgObject) await(1012).obj;
        assertEquals("2001", obj.devID);
        assertTrue((String) obj.recvObj, ((String) obj.recvObj).contains("ChannelId=\"1\""));
    }

    @Test
    public void refreshRebuildsTheListKeepingDeviceObjectsAndSignalsDone() throws Exception {
        PlayerDevice before = Global.getDeviceById("1001");
        // The flag is cleared first, so the assertion below shows that this refresh set it.
        Global.isRefreshDevListOK = false;
        assertEquals(0, lib.getFuncLib().RefreshDevInfo());
        await(LibImpl.MSG_DEVICE_LIST_REFRESHED);
        assertTrue(Global.isRefreshDevListOK);
        // Compared with ==, so the rebuilt list must hold the very same PlayerDevice object, not
        // an equal copy.
        assertTrue(before == Global.getDeviceById("1001"));
    }
}
