// Stand-in for the camera maker's firmware update server and network speed-test server, reached
// through the native SDK (ipc.android.sdk.impl); not the real services. Nothing goes on the network.
package ipc.android.sdk.impl;

import ipc.android.sdk.com.TPS_NotifyInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Firmware: a device line of the data file may offer new firmware, for the device itself with
 * newidentify, newfsversion and newcomment, for its NVR channels with chnewidentify,
 * chnewfsversion and chnewcomment. GetUpdateFWInfo answers 8260 with the offer for the identify
 * asked about, when that is the identify the offer replaces (identify or chidentify), else with an
 * empty answer; the offered file is registered in DeviceConfig.FIRMWARE_FILES so that command 1090
 * installs it.
 * <p>
 * Speed test: the data file line {@code speedtest; server=Name; delay=35; upload=8.5} describes
 * the test server (delay in ms, upload in Mbit/s). StartSpeedTest answers with 8282 notifications
 * a step apart: 3 begin, 0 server and delay, 2 the upload speed rising to the measured value, 5 the
 * QoS grade, 4 end; -1 when no account is signed in, -2 when no server is configured.
 */
public class CloudServices {
    /** QoS grades as the result page reads them. */
    static final int QOS_GOOD = 2, QOS_COMMON = 1, QOS_BAD = 0;
    /** Time between two speed-test notifications. */
    static final long STEP_MS = 100;
    private static final int UPLOAD_SAMPLES = 5;

    private final FunclibAgent agent;
    private volatile Thread speedTest;

    CloudServices(FunclibAgent agent) {
        this.agent = agent;
    }

    /** 0 when sent (the answer comes as 8260), else FunclibAgent.ERR_NO_DEVICE. */
    int getUpdateFWInfo(String devId, String devIdentify, String cap) {
        int ch = devId == null ? -1 : devId.indexOf("-CH-");
        DevRecord r = agent.device(ch < 0 ? devId : devId.substring(0, ch));
        if (r == null) {
            return FunclibAgent.ERR_NO_DEVICE;
        }
        String answer = "";
        for (String prefix : new String[]{"", "ch"}) {
            String offer = r.extra(prefix + "newidentify", "");
            if (!offer.isEmpty() && r.extra(prefix + "identify", "").equals(devIdentify)) {
                String url = "https://update.vendor.example/fw/" + offer + ".bin";
                DeviceConfig.FIRMWARE_FILES.put(url, new String[]{offer, r.extra(prefix + "newfsversion", "")});
                Map<String, String> p = new LinkedHashMap<>();
                p.put("req_identify", devIdentify);
                p.put("device_identify", offer);
                p.put("comment", r.extra(prefix + "newcomment", ""));
                p.put("file_url", url);
                p.put("file_md5", md5(url));
                answer = DeviceConfig.element("param", p);
                break;
            }
        }
        agent.message(8260, 0, devId, answer);
        return 0;
    }

    /** 0 when started; the notifications follow on a thread of their own. */
    synchronized int startSpeedTest(String dir, int lang) {
        stopSpeedTest();
        final Map<String, String> server = readServer();
        final boolean online = agent.user != null;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                runSpeedTest(online, server);
            }
        }, "ipc-sdk-speedtest");
        t.setDaemon(true);
        speedTest = t;
        t.start();
        return 0;
    }

    synchronized void stopSpeedTest() {
        Thread t = speedTest;
        speedTest = null;
        if (t != null) {
            t.interrupt();
        }
    }

    private void runSpeedTest(boolean online, Map<String, String> server) {
        try {
            if (!online || server == null) {
                notify(online ? -2 : -1, "", "");
                return;
            }
            String name = DeviceConfig.value(server, "server");
            int delay = Integer.parseInt(DeviceConfig.value(server, "delay"));
            float upload = Float.parseFloat(DeviceConfig.value(server, "upload"));
            notify(3, "", "");
            notify(0, name, String.valueOf(delay));
            for (int i = 1; i <= UPLOAD_SAMPLES; i++) {
                notify(2, "", String.format(Locale.US, "%.2f", upload * i / UPLOAD_SAMPLES));
            }
            int qos = upload >= 4 && delay < 100 ? QOS_GOOD : upload >= 1 && delay < 300 ? QOS_COMMON : QOS_BAD;
            notify(5, "", String.valueOf(qos));
            notify(4, "", "");
        } catch (InterruptedException e) {
            // StopSpeedTest: no further notifications.
        } catch (RuntimeException e) {
            // A server line without usable numbers counts as no server.
            agent.message(8282, 0, null, new TPS_NotifyInfo(-2, "", ""));
        }
    }

    private void notify(int result, String server, String info) throws InterruptedException {
        Thread.sleep(STEP_MS);
        if (speedTest != Thread.currentThread()) {
            throw new InterruptedException();
        }
        agent.message(8282, 0, null, new TPS_NotifyInfo(result, server, info));
    }

    /** The speedtest line of the data file, or null when there is none. */
    private static Map<String, String> readServer() {
        String path = System.getProperty(Accounts.PROPERTY, Accounts.DEFAULT_PATH);
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] fields = line.trim().split(";");
                if (!fields[0].trim().equals("speedtest")) {
                    continue;
                }
                Map<String, String> kv = new LinkedHashMap<>();
                for (int i = 1; i < fields.length; i++) {
                    int eq = fields[i].indexOf('=');
                    if (eq > 0) {
                        kv.put(fields[i].substring(0, eq).trim(), fields[i].substring(eq + 1).trim());
                    }
                }
                return kv;
            }
        } catch (Exception e) {
            System.err.println("ipc sdk stand-in: cannot read " + path + ": " + e);
        }
        return null;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
