/*
 * Checks two paths of PlayerDeviceTuya that report through LibImpl's handler list. In the first,
 * command XML carried hex-encoded in data point 231 reaches registered handlers as a message whose
 * what is the reply's Cmd (1522). In the second, a file upload is split into XML chunks passed to
 * dpCommonSet, and message 8247 ends it. Messages arrive through the main looper, so each test
 * settles it before checking and removes its handler at the end, because LibImpl is shared.
 */
package com.ixletro.cloud.tuya;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.sdk.impl.XmlImpl;
import com.ixletro.cloud.tuya.utils.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayerDeviceTuyaTest {

    private final List<Message> received = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) copies the message, because the looper recycles the original
            // after handleMessage returns.
            received.add(Message.obtain(msg));
        }
    };

    /**
     * Builds the JSON a device sends: key 231 holding the prefix followed by the XML's UTF-8 bytes
     * as a hex string.
     */
    private static String dp231(String xml, String prefix) {
        return "{\"231\":\"" + prefix + StringUtil.byte2HexStr(xml.getBytes(StandardCharsets.UTF_8)) + "\"}";
    }

    @Test
    public void dataPoint231IsDeliveredAsTheDevicesReply() {
        Global.init(RuntimeEnvironment.getApplication());
        LibImpl.getInstance().addHandler(handler);
        PlayerDeviceTuya dev = new PlayerDeviceTuya();
        dev.m_devId = "7001";
        String reply = "<Reply Cmd=\"1522\" Result=\"0\"><HumanAlarmConfig /></Reply>";
        dev.parseCommandXml(dp231(reply, "000"));
        // The same reply is sent once with a 000 prefix and once without; both are expected to
        // arrive, giving the two messages counted below.
        dev.parseCommandXml(dp231(reply, ""));
        // Two data points, or another one than 231, are not device XML.
        dev.parseCommandXml("{\"231\":\"00\",\"101\":true}");
        dev.parseCommandXml("{\"101\":true}");
        AppHost.settle();
        assertEquals(2, received.size());
        assertEquals(1522, received.get(0).what);
        // arg1 is expected to be 0, matching the reply's Result of 0.
        assertEquals(0, received.get(0).arg1);
        LibImpl.getInstance().removeHandler(handler);
    }

    /** A 2500-byte file goes in chunks of 1024, 1024 and 452 bytes, each at its offset, and the upload ends with 8247. */
    @Test
    public void audioUploadEndsWithMessage8247() throws Exception {
        Global.init(RuntimeEnvironment.getApplication());
        LibImpl.getInstance().addHandler(handler);
        File f = new File(Global.m_ctx.getCacheDir(), "audio.pcm");
        byte[] data = new byte[2500];
        for (int i = 0; i < data.length; i++) {
            // The values cycle from 1 to 251, so no byte is zero.
            data[i] = (byte) (i % 251 + 1);
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        // The list is synchronized because the upload may call dpCommonSet from another thread
        // than the test's.
        final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
        PlayerDeviceTuya dev = new PlayerDeviceTuya() {
            @Override
            public void dpCommonSet(String value, boolean option) {
                // Captures each chunk instead of sending it, turning the hex value back into the
                // XML text.
                sent.add(StringUtil.hexStr2Str(value));
            }
        };
        dev.m_devId = "7001";
        dev.StartUploadFile(f.getPath());
        // The upload finishes asynchronously, so the test settles up to 40 times, waiting for the
        // first message instead of failing at once.
        for (int i = 0; i < 40 && received.isEmpty(); i++) {
            AppHost.settle();
        }
        assertTrue(!received.isEmpty());
        assertEquals(8247, received.get(0).what);
        // The expected chunks are built with the same XmlImpl call, so this checks the splitting
        // and order rather than the XML layout.
        assertEquals(Arrays.asList(
                new String(XmlImpl.ComposeXmlForUploadFile(0, 1024, Arrays.copyOfRange(data, 0, 1024))),
                new String(XmlImpl.ComposeXmlForUploadFile(1024, 1024, Arrays.copyOfRange(data, 1024, 2048))),
                new String(XmlImpl.ComposeXmlForUploadFile(2048, 452, Arrays.copyOfRange(data, 2048, 2500)))), sent);
        LibImpl.getInstance().removeHandler(handler);
    }
}
