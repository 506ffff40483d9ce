package com.ixletro.cloud.tuya;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.cloud.tuya.utils.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayerDeviceTuyaTest {

    private final List<Message> received = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            received.add(Message.obtain(msg));
        }
    };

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
        dev.parseCommandXml(dp231(reply, ""));
        // Two data points, or another one than 231, are not device XML.
        dev.parseCommandXml("{\"231\":\"00\",\"101\":true}");
        dev.parseCommandXml("{\"101\":true}");
        AppHost.settle();
        assertEquals(2, received.size());
        assertEquals(1522, received.get(0).what);
        assertEquals(0, received.get(0).arg1);
        LibImpl.getInstance().removeHandler(handler);
    }

    @Test
    public void audioUploadEndsWithMessage8247() throws Exception {
        Global.init(RuntimeEnvironment.getApplication());
        LibImpl.getInstance().addHandler(handler);
        File f = new File(Global.m_ctx.getCacheDir(), "audio.pcm");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[2500]);
        }
        PlayerDeviceTuya dev = new PlayerDeviceTuya();
        dev.m_devId = "7001";
        dev.StartUploadFile(f.getPath());
        for (int i = 0; i < 40 && received.isEmpty(); i++) {
            AppHost.settle();
        }
        assertTrue(!received.isEmpty());
        assertEquals(8247, received.get(0).what);
        LibImpl.getInstance().removeHandler(handler);
    }
}
