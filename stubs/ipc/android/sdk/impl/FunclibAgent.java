// Stand-in for the camera maker's native P2P/cloud SDK agent (ipc.android.sdk.impl.FunclibAgent);
// not the real library. A plain in-memory stand-in: accounts and devices come from the data file
// (see Accounts), device commands act on DeviceConfig; answers arrive on a worker thread through
// the Callback the app registers.
package ipc.android.sdk.impl;

import ipc.android.sdk.com.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FunclibAgent {
    /** Sign-in codes. */
    public static final int ERR_UNKNOWN_USER = -1;
    public static final int ERR_WRONG_PASSWORD = -2;
    /** Request codes: no such device for the signed-in account, or it is offline. */
    public static final int ERR_NO_DEVICE = -3;
    public static final int ERR_DEVICE_OFFLINE = -4;

    /** How the agent hands its answers to the app. Called on the agent's worker thread unless noted. */
    public interface Callback {
        /** The signed-in account's devices; on the caller's thread at sign-in, on the worker after RefreshDevInfo. */
        void onDeviceList(List<Device> devices, boolean refreshed);

        /** A device's answer to a command, as reply XML (see XmlImpl.ParseXml). */
        void onDeviceReply(String devId, String replyXml);

        /** Any other asynchronous answer, with the message code, result and payload the screens read. */
        void onMessage(int what, int arg1, String devId, Object data);

        /** The signed-in account's push list, "<count>N</count><push>...</push>...", after GetPushList. */
        void onPushList(String listXml);
    }

    private static FunclibAgent sInstance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ipc-sdk-worker");
        t.setDaemon(true);
        return t;
    });
    private volatile Callback callback;
    final Accounts accounts = Accounts.load();
    final DeviceConfig config = new DeviceConfig();
    final CloudServices services = new CloudServices(this);
    final Sharing sharing = new Sharing(this);
    /** LAN login handle to device id. */
    final Map<Long, String> lanLogins = new ConcurrentHashMap<>();
    volatile Accounts.Account user;

    public static synchronized FunclibAgent getInstance() {
        if (sInstance == null) {
            sInstance = new FunclibAgent();
        }
        return sInstance;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Runs task on the worker thread, after the answers posted before it. */
    void post(Runnable task) {
        worker.execute(task);
    }

    void message(int what, int arg1, String devId, Object data) {
        post(() -> {
            Callback cb = callback;
            if (cb != null) cb.onMessage(what, arg1, devId, data);
        });
    }

    /** 0 on success, when the account's devices have been handed to the callback. */
    public int LoginAgent(String username, String password, String appVersion, String pushAbility) {
        Accounts.Account acc = accounts.accounts.get(username);
        if (acc == null) {
            return ERR_UNKNOWN_USER;
        }
        if (!acc.password.equals(password)) {
            return ERR_WRONG_PASSWORD;
        }
        user = acc;
        Callback cb = callback;
        if (cb != null) cb.onDeviceList(deviceList(), false);
        return 0;
    }

    // ---- third-party sign-in and push list (ThirdLogin, PushLists) ----

    final ThirdLogin thirdLogin = new ThirdLogin(this);
    final PushLists pushLists = new PushLists(this);

    /** Makes acc the signed-in account and hands its devices to the callback, as LoginAgent does. */
    void signIn(Accounts.Account acc) {
        user = acc;
        Callback cb = callback;
        if (cb != null) cb.onDeviceList(deviceList(), false);
    }

    void pushList(String listXml) {
        post(() -> {
            Callback cb = callback;
            if (cb != null) cb.onPushList(listXml);
        });
    }

    /** Signs in with a third-party auth code (type "wechat"); 0 when the account's devices have been handed over. */
    public int LoginByThirdSoftAgent(String type, String client, String authCode, String appName, String appVersion, String pushAbility) {
        return thirdLogin.login(type, authCode);
    }

    /** 1 when the signed-in account was created by a third-party sign-in and has no user name and password of its own yet, else 0. */
    public int GetThirdLoginIsModify() {
        Accounts.Account acc = user;
        return acc != null && thirdLogin.isModify(acc) ? 1 : 0;
    }

    /** Re-opens the agent's secure channel to the server; the stand-in has no connection to re-open. */
    public int initExSSLAgent(int mode) {
        return 0;
    }

    /** Asks for the account's push list; it arrives through Callback.onPushList. */
    public int GetPushList() {
        return pushLists.get();
    }

    public int UpdatePushList(String xml) {
        return pushLists.update(xml);
    }

    public int DeletePushList(String xml) {
        return pushLists.delete(xml);
    }

    /** Re-reads the account's devices; they arrive through Callback.onDeviceList(.., true). */
    public int RefreshDevInfo() {
        if (user == null) {
            return ERR_UNKNOWN_USER;
        }
        post(() -> {
            Callback cb = callback;
            if (cb != null) cb.onDeviceList(deviceList(), true);
        });
        return 0;
    }

    /** 1 when the signed-in account may run the network speed test. */
    public int GetShowSpeedTest() {
        Accounts.Account acc = user;
        return acc != null && acc.rights.contains("speedtest") ? 1 : 0;
    }

    /** Starts the network speed test; its notifications arrive as message 8282. */
    public int StartSpeedTest(String soundDir, int arg1, int arg2, int lang) {
        return services.startSpeedTest(soundDir, lang);
    }

    public void StopSpeedTest() {
        services.stopSpeedTest();
    }

    /** The devices of the signed-in account, one per camera and one per NVR channel. */
    synchronized List<Device> deviceList() {
        List<Device> list = new ArrayList<>();
        Accounts.Account acc = user;
        if (acc == null) return list;
        for (Map.Entry<String, Boolean> e : acc.devices.entrySet()) {
            DevRecord r = accounts.devices.get(e.getKey());
            if (r == null) continue;
            for (int ch = 1; ch <= (r.isNvr() ? r.channels : 1); ch++) {
                Device d = new Device();
                d.setDevId(r.isNvr() ? r.id + "-CH-" + ch : r.id);
                d.setDevName(r.isNvr() ? r.id : r.alias);
                d.setDevGroupName(r.isNvr() ? r.alias : "");
                d.setDevSN(r.sn);
                d.setOnLine(r.online ? 1 : 0);
                d.setDevType(r.devType());
                d.setDevSubType(r.devSubType());
                d.setDevUpdateTime(r.lastOnline);
                d.setIsBinder(e.getValue() ? 1 : 0);
                d.setSignal(r.signal);
                d.setSharePers(e.getValue() ? "" : sharing.rights(r.id, acc.user));
                d.setLoginName(e.getValue() ? "admin" : acc.user);
                d.setAuthFailed(!binding.loginOpens(r));
                list.add(d);
            }
        }
        return list;
    }

    /** The account's device with that id (an NVR by its own id), or null. */
    DevRecord device(String devId) {
        Accounts.Account acc = user;
        return acc != null && acc.devices.containsKey(devId) ? accounts.devices.get(devId) : null;
    }

    /** Removes the device from the signed-in account; 0 or ERR_NO_DEVICE. */
    public synchronized int DeleteDevice(String devId) {
        return device(devId) != null && user.devices.remove(devId) != null ? 0 : ERR_NO_DEVICE;
    }

    /** Renames a device (an NVR by its own id); 0 or ERR_NO_DEVICE. */
    public synchronized int ModifyDevAlias(String devId, String alias) {
        DevRecord r = device(devId);
        if (r == null) return ERR_NO_DEVICE;
        r.alias = alias;
        return 0;
    }

    /** The device's capability names, comma separated, read synchronously; null when it cannot be reached. */
    public String GetCapacitySet(String devId) {
        DevRecord r = device(devId);
        return r == null || !r.online ? null : r.caps;
    }

    /** Asks the update server for newer firmware than devIdentify; the answer arrives as message 8260. */
    public int GetUpdateFWInfo(String devId, String devIdentify, String cap) {
        return services.getUpdateFWInfo(devId, devIdentify, cap);
    }

    /**
     * Sends a command request (XML built by XmlImpl: a root element with attribute Cmd around the
     * command body) to a device of the account. 0 = sent; the answer comes through
     * Callback.onDeviceReply.
     */
    public int SendCommand(String devId, String requestXml) {
        DevRecord r = device(devId);
        if (r == null) return ERR_NO_DEVICE;
        if (!r.online) return ERR_DEVICE_OFFLINE;
        return run(r, requestXml);
    }

    /** As SendCommand, to the device logged in over the LAN with that handle. */
    public int LocSendCommand(long loginId, String requestXml) {
        String devId = lanLogins.get(loginId);
        DevRecord r = devId == null ? null : accounts.devices.get(devId);
        return r == null ? ERR_NO_DEVICE : run(r, requestXml);
    }

    private int run(DevRecord r, String requestXml) {
        int start = requestXml.indexOf('>');
        int end = requestXml.lastIndexOf("</");
        boolean empty = requestXml.charAt(start - 1) == '/';
        String body = empty || end < start ? "" : requestXml.substring(start + 1, end);
        int cmd;
        try {
            cmd = Integer.parseInt(DeviceConfig.attributes(requestXml).get("Cmd"));
        } catch (RuntimeException e) {
            return ERR_NO_DEVICE;
        }
        post(() -> {
            int[] result = new int[1];
            String answer = config.handle(r, cmd, body, result);
            String reply = "<Reply Cmd=\"" + cmd + "\" Result=\"" + result[0] + "\">"
                    + (answer == null ? "" : answer) + "</Reply>";
            Callback cb = callback;
            if (cb != null) cb.onDeviceReply(r.id, reply);
        });
        return 0;
    }

    // ---- adding devices, LAN, pairing, H5 pages and 4G plans (see DeviceBinding) ----

    final DeviceBinding binding = new DeviceBinding(this);

    public int IoTGetDevInfoAndConnectDev(String sn, String verifyCode) {
        return binding.getDevInfoAndConnect(sn, verifyCode);
    }

    public int P2PIoTBindDevice(String devId, String account, String password) {
        return binding.p2pBind(devId, account, password);
    }

    public int IoTGetBindStatus(int mode, String sn, String reserved) {
        return binding.getBindStatus(mode, sn);
    }

    public int LocStopSearchIotBindingStatus() {
        return 0;
    }

    public int IoTStopSmartLink() {
        return 0;
    }

    public int IoTUnbindDevice(String sn) {
        return binding.unbind(sn);
    }

    public long LocLoginDev(String ip, int port, String user, String password) {
        return binding.locLogin(ip, port, user, password);
    }

    public int LocLogOutDev(long loginId) {
        return binding.locLogout(loginId);
    }

    public int LocIoTBindDevice(long loginId, String ssid, String pwd, String account, String password) {
        return binding.locBind(loginId, ssid, pwd, account, password);
    }

    public int LocStartSearchDev() {
        binding.lanSearch();
        return 0;
    }

    public int LocStartSearchIotIPC() {
        binding.lanSearch();
        return 0;
    }

    public int LocStopSearchDev() {
        return 0;
    }

    public int LocStopSearchIotIPC() {
        return 0;
    }

    public String IoTCreateQRCode(String ssid, String pwd, String username, int lang, int tz) {
        return binding.createQRCode(ssid, pwd, username, lang, tz);
    }

    public int IoTCreateSoundWave(String ssid, String pwd, String username, int lang, int tz, int model, byte[] out) {
        return binding.createSoundWave(ssid, pwd, username, lang, tz, model, out);
    }

    public int ModifyDevPassword(String devId, String user, String password) {
        return binding.modifyDevPassword(devId, user, password);
    }

    public void GetUserIDInfo(byte[] domain, byte[] session, byte[] userId) {
        binding.getUserIDInfo(domain, session, userId);
    }

    public void GetH5AuthInfo(byte[] out) {
        binding.getH5AuthInfo(out);
    }

    public int Get4GICCID(String devId) {
        return binding.get4GICCID(devId);
    }

    public int IoTGetDevComboInfo(String sn, byte[] out) {
        return binding.getComboInfo(sn, out);
    }

    /** Uploads an app log to the server; the stand-in only prints it. */
    public int PostUserLog(String log, String appVersion, int type) {
        System.out.println("PostUserLog(" + type + ", " + appVersion + "): " + log);
        return 0;
    }

    /** Drops the device connections to save power; the stand-in holds only LAN logins. */
    public int StopDevComEx() {
        lanLogins.clear();
        return 0;
    }

    // ---- alarms and account changes (state in AccountAlarms) ----
    final AccountAlarms alarms = new AccountAlarms();
    /** Callback.onMessage code telling the app that new alarms wait (devId: the raising device). */
    public static final int MSG_NEW_ALARM = 8310;

    /**
     * Stand-in hook, the device side: devId of the signed-in account raises an alarm now; the app is
     * told through Callback.onMessage(8310, 0, devId, null) and fetches it with GetNewAlarmList.
     */
    public int raiseAlarm(String devId, int type, String desc, String imagePath) {
        return raiseAlarm(devId, type, desc, imagePath, 0);
    }

    /** As raiseAlarm, the alarm lasting duration seconds: the device records a motion clip that long. */
    public int raiseAlarm(String devId, int type, String desc, String imagePath, int duration) {
        Accounts.Account acc = user;
        if (acc == null || device(devId.contains("-CH-") ? devId.substring(0, devId.indexOf("-CH-")) : devId) == null) {
            return ERR_NO_DEVICE;
        }
        int now = (int) (System.currentTimeMillis() / 1000);
        alarms.raise(acc.user, devId, type, desc, imagePath, now, duration);
        if (duration > 0) {
            config.media.record(devId, now, duration, DeviceMedia.MOTION_RECORD);
        }
        message(MSG_NEW_ALARM, 0, devId, null);
        return 0;
    }

    /** The alarms raised for the signed-in account's devices since the last call. */
    public java.util.List<ipc.android.sdk.com.TPS_AlarmInfo_UI> GetNewAlarmList() {
        Accounts.Account acc = user;
        return acc == null ? new ArrayList<ipc.android.sdk.com.TPS_AlarmInfo_UI>() : alarms.take(acc.user);
    }

    /** 0 changed, 1 wrong old password, 2 old password empty; ERR_UNKNOWN_USER when signed out. */
    public synchronized int ModifyUserPassword(String oldPwd, String newPwd) {
        Accounts.Account acc = user;
        return acc == null ? ERR_UNKNOWN_USER : AccountAlarms.modifyPassword(acc, oldPwd, newPwd);
    }

    /** Sets the password of the third-party account username. */
    public synchronized int ModifyThirdLoginPassword(String username, String newPwd) {
        Accounts.Account acc = username == null ? null : accounts.accounts.get(username);
        if (acc == null) {
            return ERR_UNKNOWN_USER;
        }
        acc.password = newPwd;
        return 0;
    }

    /** Gives the signed-in third-party account a user name and password of its own. */
    public synchronized int ModifyThirdLoginUserName(String newUsername, String password) {
        Accounts.Account acc = user;
        if (acc == null) {
            return ERR_UNKNOWN_USER;
        }
        if (accounts.accounts.containsKey(newUsername)) {
            return AccountAlarms.ERR_USER_EXISTS;
        }
        user = AccountAlarms.rename(accounts, acc, newUsername, password);
        thirdLogin.renamed(acc.user, newUsername);
        return 0;
    }

    /** Stops offline pushes to the token for the account; the stand-in sends no pushes. */
    public int DeleteUserToken(String account, String token, int type) {
        return accounts.accounts.containsKey(account) ? 0 : ERR_UNKNOWN_USER;
    }

    /** Signs the account out. */
    public int LogoutAgent() {
        user = null;
        return 0;
    }

    // ---- device sharing (state and rules in Sharing) ----

    /** Async: 8272 (in arg1) with the code that shares devId with the rights sharePers ("TagA,TagC,"). */
    public synchronized int GetDeviceSharingCode(String devId, String appVersion, String sharePers) {
        return sharing.makeCode(devId, sharePers);
    }

    /** Adds the device shared by inviteCode to the signed-in account. */
    public synchronized int AddDeviceBySharingCode(String devId, String inviteCode) {
        return sharing.addByCode(devId, inviteCode);
    }

    /** Async: 8271 (in arg1) with the users holding the device. */
    public synchronized int QuerySharingUserInfo(String devId) {
        return sharing.queryUsers(devId);
    }

    /** Async: 8288 with the rights a share can carry. */
    public synchronized int GetShareAuthSetList(String language) {
        return sharing.rightList();
    }

    /** Async: 8290 with one user's share of the device. */
    public synchronized int GetSharingDeviceUserDetailInfo(String devId, String userId, String language) {
        return sharing.userDetail(devId, userId);
    }

    /** Async: 8291 with {"err":n}. */
    public synchronized int ModifySharingDeviceAuth(String devId, String userId, String sharePers) {
        return sharing.modify(devId, userId, sharePers);
    }

    public synchronized int DeleteSharingDevice(String devId, String userId) {
        return sharing.delete(devId, userId);
    }
}
