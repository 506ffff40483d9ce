// Stand-in for the camera maker's native SDK and cloud (ipc.android.sdk.impl); not the real library.
// Adding devices to the signed-in account: connect and bind by serial and verify code, bind over a
// LAN login, the LAN search, unbinding, the pairing QR code and sound wave, device passwords, the
// H5 pages' account info and the 4G plan info. Devices held by no account are the unbound ones
// ("device" lines before the first "account" line of the data file); nothing reaches a network.
// The phone's Wi-Fi connection (Android's WifiManager) tells whose hotspot it is on.
package ipc.android.sdk.impl;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import ipc.android.sdk.com.TPS_DeviceQRInfo;
import ipc.android.sdk.com.TPS_NotifyInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class DeviceBinding {
    /** IoTGetDevInfoAndConnectDev: no device has the serial, wrong verify code, already bound. */
    public static final int ERR_SN_UNKNOWN = -1206001;
    public static final int ERR_VERIFY_CODE = -1206002;
    public static final int ERR_ALREADY_BOUND = -1206006;
    /** IoTGetBindStatus: not bound yet (keep polling). */
    public static final int ERR_BIND_PENDING = -1205003;
    /** IoTUnbindDevice: the serial is not a device of the account. */
    public static final int ERR_NOT_OWNER = -1105001;
    /** Message carrying the LAN search results (List of LanEntry) to LibImpl; not for the screens. */
    public static final int MSG_LAN_SEARCH_RESULT = 8900;
    public static final String H5_DOMAIN = "app.camvendor.example";
    /** A camera's own address on its hotspot. */
    static final String HOTSPOT_IP = "192.168.1.1";

    /** One camera answering a LAN search. */
    public static class LanEntry {
        public final String sn, deviceType, cloudId, ip;
        /** 0 wired, 3 4G, 2 wireless */
        public final int devType;
        /** 0 unbound, 1 bound */
        public final int bindStatus;

        LanEntry(DevRecord r, int bindStatus) {
            this.sn = r.sn;
            this.deviceType = "NVS-IOT-CAMERA";
            this.cloudId = r.id;
            this.ip = ip(r);
            this.devType = "4g".equals(r.type) ? 3 : "iot".equals(r.type) ? 2 : 0;
            this.bindStatus = bindStatus;
        }
    }

    private final FunclibAgent agent;
    private final AtomicLong nextLogin = new AtomicLong(1);
    /** Sign-in name the last pairing QR code was made for ("" = none). */
    private volatile String pairingUser = "";

    DeviceBinding(FunclibAgent agent) {
        this.agent = agent;
    }

    private List<DevRecord> all() {
        return new ArrayList<>(agent.accounts.devices.values());
    }

    private DevRecord bySn(String sn) {
        for (DevRecord r : all()) {
            if (r.sn.equalsIgnoreCase(sn)) return r;
        }
        return null;
    }

    private boolean isBound(DevRecord r) {
        for (Accounts.Account a : agent.accounts.accounts.values()) {
            if (a.devices.containsKey(r.id)) return true;
        }
        return false;
    }

    private boolean ownedByUser(DevRecord r) {
        Accounts.Account acc = agent.user;
        return acc != null && Boolean.TRUE.equals(acc.devices.get(r.id));
    }

    /** The device's LAN address: its "ip" key, else one made from its id. */
    static String ip(DevRecord r) {
        return r.extra("ip", "192.168.1." + (100 + Math.abs(r.id.hashCode()) % 100));
    }

    private synchronized int bind(DevRecord r, String account, String password) {
        Accounts.Account acc = agent.accounts.accounts.get(account);
        if (acc == null || !acc.password.equals(password)) return FunclibAgent.ERR_WRONG_PASSWORD;
        if (isBound(r) && !acc.devices.containsKey(r.id)) return ERR_ALREADY_BOUND;
        acc.devices.put(r.id, true);
        return 0;
    }

    /** The device id (>= 0) of an unbound device; its QR info (8287) and P2P state (8206/8236) follow. */
    public int getDevInfoAndConnect(String sn, String verifyCode) {
        DevRecord r = bySn(sn);
        if (r == null) return ERR_SN_UNKNOWN;
        if (!r.extra("vcode", "").equals(verifyCode)) return ERR_VERIFY_CODE;
        if (isBound(r)) return ERR_ALREADY_BOUND;
        agent.message(8287, 0, r.id, new TPS_DeviceQRInfo(0, r.online ? 1 : 0, r.devSubType(), r.sn));
        agent.message(r.online ? 8206 : 8236, 0, r.id, new TPS_NotifyInfo(0, r.id, ""));
        return Integer.parseInt(r.id);
    }

    public int p2pBind(String devId, String account, String password) {
        DevRecord r = agent.accounts.devices.get(devId);
        return r == null ? ERR_SN_UNKNOWN : bind(r, account, password);
    }

    /**
     * Answers 8273 with err (0 bound to the signed-in account), sn, status and id. Mode 1 (no
     * serial) asks for the camera that heard the last pairing QR code or sound wave: the first
     * unbound online wireless camera, which then binds itself to the account the code was made for.
     */
    public int getBindStatus(int mode, String sn) {
        DevRecord r = bySn(sn);
        if (mode == 1 && !pairingUser.isEmpty()) {
            for (DevRecord d : all()) {
                if (r == null && "iot".equals(d.type) && d.online && !isBound(d)) {
                    Accounts.Account acc = agent.accounts.accounts.get(pairingUser);
                    r = acc == null || bind(d, acc.user, acc.password) != 0 ? null : d;
                }
            }
        }
        if (r == null) return -102;
        boolean bound = ownedByUser(r);
        agent.message(8273, 0, r.id, "<err>" + (bound ? 0 : ERR_BIND_PENDING) + "</err><sn>" + r.sn
                + "</sn><status>" + (bound ? 1 : 0) + "</status><id>" + r.id + "</id>");
        return 0;
    }

    /** The camera whose hotspot (named after its id) the phone is on, else null. */
    private DevRecord hotspotCamera() {
        Application app = ActivityThread.currentApplication();
        WifiManager wm = app == null ? null : (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        return agent.accounts.devices.get(ssid);
    }

    /**
     * Login handle; what 4 (logged in) or 2 (nothing at that address) follows with arg1 = handle.
     * On a camera's hotspot 192.168.1.1 is that camera, else the address picks the device.
     */
    public long locLogin(String ip, int port, String user, String password) {
        long id = nextLogin.getAndIncrement();
        DevRecord found = null;
        for (DevRecord r : all()) {
            if (ip(r).equals(ip)) found = r;
        }
        if (HOTSPOT_IP.equals(ip) && hotspotCamera() != null) found = hotspotCamera();
        if (found == null) {
            agent.message(2, (int) id, null, null);
        } else if (!found.extra("user", "admin").equals(user) || !found.extra("pwd", "123456").equals(password)) {
            agent.message(5, (int) id, found.id, null);
        } else {
            agent.lanLogins.put(id, found.id);
            agent.message(4, (int) id, found.id, null);
        }
        return id;
    }

    public int locLogout(long loginId) {
        return agent.lanLogins.remove(loginId) == null ? FunclibAgent.ERR_NO_DEVICE : 0;
    }

    /** Binds the device of a LAN login to the account; 1100 with the serial follows. */
    public int locBind(long loginId, String ssid, String pwd, String account, String password) {
        String devId = agent.lanLogins.get(loginId);
        DevRecord r = devId == null ? null : agent.accounts.devices.get(devId);
        if (r == null) return FunclibAgent.ERR_NO_DEVICE;
        if (ssid != null && ssid.length() > 0) r.extras.put("router", ssid);
        int ret = bind(r, account, password);
        agent.message(1100, 0, r.id, new TPS_NotifyInfo(ret == 0 ? 0 : -1, r.id, ret == 0 ? r.sn : ""));
        return 0;
    }

    public synchronized int unbind(String sn) {
        DevRecord r = bySn(sn);
        Accounts.Account acc = agent.user;
        if (r == null || acc == null || !ownedByUser(r)) return ERR_NOT_OWNER;
        for (Accounts.Account a : agent.accounts.accounts.values()) {
            a.devices.remove(r.id);
        }
        return 0;
    }

    /** The online cameras on the LAN: the unbound ones and the signed-in account's own. */
    public void lanSearch() {
        List<LanEntry> found = new ArrayList<>();
        for (DevRecord r : all()) {
            if (r.online && !r.isNvr() && (!isBound(r) || ownedByUser(r))) {
                found.add(new LanEntry(r, isBound(r) ? 1 : 0));
            }
        }
        agent.message(MSG_LAN_SEARCH_RESULT, 0, null, found);
    }

    /** The pairing text a camera reads from the QR code or the sound wave. */
    public String createQRCode(String ssid, String pwd, String username, int lang, int tz) {
        pairingUser = username == null ? "" : username;
        return "S=" + ssid + "\nP=" + pwd + "\nU=" + username + "\nL=" + lang + "\nT=" + tz + "\n";
    }

    /**
     * The pairing text as 16-bit mono PCM at 44100 Hz, one 10 ms tone per half byte (1 kHz plus
     * 200 Hz per value); the number of bytes written into out, or -1 when out is too small.
     */
    public int createSoundWave(String ssid, String pwd, String username, int lang, int tz, int model, byte[] out) {
        byte[] text = createQRCode(ssid, pwd, username, lang, tz).getBytes(StandardCharsets.UTF_8);
        int samples = 441;
        int len = text.length * 2 * samples * 2;
        if (out == null || out.length < len) return -1;
        int pos = 0;
        for (byte b : text) {
            for (int nibble : new int[]{(b >> 4) & 0xF, b & 0xF}) {
                double freq = 1000 + 200 * nibble;
                for (int i = 0; i < samples; i++) {
                    short s = (short) (Math.sin(2 * Math.PI * freq * i / 44100) * 12000);
                    out[pos++] = (byte) s;
                    out[pos++] = (byte) (s >> 8);
                }
            }
        }
        return len;
    }

    /** The login the account keeps for the device (loginuser/loginpwd, else the factory admin/123456) opens it. */
    boolean loginOpens(DevRecord r) {
        return r.extra("loginuser", "admin").equals(r.extra("user", "admin"))
                && r.extra("loginpwd", "123456").equals(r.extra("pwd", "123456"));
    }

    /** Keeps user and password as the device's login for the account; an NVR channel id stands for its NVR. */
    public int modifyDevPassword(String devId, String user, String password) {
        int ch = devId.lastIndexOf("-CH-");
        DevRecord r = agent.device(ch < 0 ? devId : devId.substring(0, ch));
        if (r == null) return FunclibAgent.ERR_NO_DEVICE;
        if (!r.online) return FunclibAgent.ERR_DEVICE_OFFLINE;
        r.extras.put("loginuser", user);
        r.extras.put("loginpwd", password);
        return 0;
    }

    /** NUL-terminated: the H5 server's domain, the session id and the user id. */
    public void getUserIDInfo(byte[] domain, byte[] session, byte[] userId) {
        Accounts.Account acc = agent.user;
        String name = acc == null ? "" : acc.user;
        put(domain, H5_DOMAIN);
        put(session, "APP_SESSID_" + Integer.toHexString(name.hashCode()));
        put(userId, name);
    }

    public void getH5AuthInfo(byte[] out) {
        Accounts.Account acc = agent.user;
        put(out, acc == null ? "" : "user=" + acc.user + "&token=" + Integer.toHexString((acc.user + acc.password).hashCode()));
    }

    private static void put(byte[] buf, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        int n = Math.min(b.length, buf.length - 1);
        System.arraycopy(b, 0, buf, 0, n);
        buf[n] = 0;
    }

    /** Asks a 4G device of the account for its SIM's ICCID; 1533 with RESPONSE_PARAM follows. */
    public int get4GICCID(String devId) {
        DevRecord r = agent.device(devId);
        if (r == null) return FunclibAgent.ERR_NO_DEVICE;
        if (!r.online) return FunclibAgent.ERR_DEVICE_OFFLINE;
        agent.message(1533, 0, devId, "<RESPONSE_PARAM ICCID=\"" + r.extra("ICCID", "") + "\" />");
        return 0;
    }

    /**
     * The 4G plan of the device with that serial as XML (iccid, tstcard, status 0 not activated /
     * 1 in use / 2 expired, remind, offlinebuy, surplus, valid), from its data-file keys, written
     * NUL-terminated into out; 0, or ERR_SN_UNKNOWN. An expired plan may always be bought again.
     */
    public int getComboInfo(String sn, byte[] out) {
        DevRecord r = bySn(sn);
        if (r == null) {
            return ERR_SN_UNKNOWN;
        }
        String status = r.extra("combo", "1");
        put(out, "<Combo iccid=\"" + r.extra("ICCID", "") + "\" tstcard=\"" + r.extra("tstcard", "1")
                + "\" status=\"" + status + "\" remind=\"" + r.extra("remind", "0")
                + "\" offlinebuy=\"" + ("2".equals(status) ? "1" : r.extra("offlinebuy", "0")) + "\" surplus=\"" + r.extra("surplus", "1024")
                + "\" valid=\"" + r.extra("valid", "") + "\" endTime=\"" + r.extra("cloudend", "")
                + "\" cloudremind=\"" + r.extra("cloudremind", "0") + "\" />");
        return 0;
    }
}
