package com.ixletro.app.ixletro.sdk.impl;

import android.os.Handler;
import android.widget.Toast;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.model.LanDeviceInfo;
import com.ixletro.app.ixletro.comm.PushUtils;
import com.ixletro.app.ixletro.ui.UI_CONSTANT;
import com.ixletro.app.lenovo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import ipc.android.sdk.com.Device;
import ipc.android.sdk.impl.DeviceBinding;
import ipc.android.sdk.com.TPS_AlarmInfo_UI;
import ipc.android.sdk.impl.FunclibAgent;

/**
 * The app's side of the camera SDK: it registers with the agent's callback, keeps the account's
 * device list and turns every answer into a Message for the screens' handlers.
 *
 * Routing: every message goes to the media-param handler (one slot) and to each added handler;
 * each screen filters by what, device id and being on top. Unless noted, what is the command or
 * answer code and arg1 its result (0 = OK); obj is a MsgObject {devID, recvObj}, except for the
 * codes in BARE, whose obj is the payload itself (1522/1523 too for LAN devices). For 8271 and
 * 8272 both what and arg1 hold the code.
 *
 * Message MSG_DEVICE_LIST_REFRESHED (8300) follows the rebuilt device list after RefreshDevInfo,
 * once Global.isRefreshDevListOK is true.
 */
public class LibImpl implements FunclibAgent.Callback {
    public static final int MSG_DEVICE_LIST_REFRESHED = 8300;

    /** Codes whose obj is the payload itself rather than a MsgObject. */
    static final Set<Integer> BARE = new HashSet<>(Arrays.asList(
            1092, 1100, 1101, 1107, 1498, 1520, 1524, 1529, 1700, 8286));

    public static class MsgObject {
        public String devID;
        public Object recvObj;

        MsgObject(String devID, Object recvObj) {
            this.devID = devID;
            this.recvObj = recvObj;
        }
    }

    public static class UserRight {
        private final int showSpeedTest;

        UserRight(int showSpeedTest) {
            this.showSpeedTest = showSpeedTest;
        }

        /** 1 shows the speed-test row. */
        public int getShowSpeedTest() {
            return showSpeedTest;
        }
    }

    /** The signed-in user's rights; null before sign-in. */
    public static volatile UserRight mUserRight;

    private static LibImpl sInstance;

    private final FunclibAgent mFuncLib;
    private final CopyOnWriteArrayList<Handler> mHandlers = new CopyOnWriteArrayList<>();
    private volatile Handler mMediaParamHandler;
    private final CopyOnWriteArrayList<PlayerDevice> mDevices = new CopyOnWriteArrayList<>();

    private LibImpl() {
        mFuncLib = FunclibAgent.getInstance();
        mFuncLib.setCallback(this);
    }

    public static synchronized LibImpl getInstance() {
        if (sInstance == null) {
            sInstance = new LibImpl();
        }
        return sInstance;
    }

    public FunclibAgent getFuncLib() {
        return mFuncLib;
    }

    public void addHandler(Handler h) {
        if (h != null) {
            mHandlers.addIfAbsent(h);
        }
    }

    public void removeHandler(Handler h) {
        mHandlers.remove(h);
        if (mMediaParamHandler == h) {
            mMediaParamHandler = null;
        }
    }

    public void setMediaParamHandler(Handler h) {
        mMediaParamHandler = h;
    }

    /** Posts the message to the media-param handler and each added handler, once each. */
    public static void sendMessage(int what, int arg1, int arg2, Object obj) {
        LibImpl lib = getInstance();
        Set<Handler> targets = new LinkedHashSet<>();
        Handler media = lib.mMediaParamHandler;
        if (media != null) {
            targets.add(media);
        }
        targets.addAll(lib.mHandlers);
        for (Handler h : targets) {
            h.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }

    /** The account's devices, one per camera and NVR channel; the same live list always. */
    public List<PlayerDevice> getDeviceList() {
        return mDevices;
    }

    // ---- FunclibAgent.Callback ----

    @Override
    public void onDeviceList(List<Device> devices, boolean refreshed) {
        rebuild(devices);
        if (!refreshed) {
            mUserRight = new UserRight(mFuncLib.GetShowSpeedTest());
            // A push token that came before this sign-in: sync the account's push list now.
            if (!PushUtils.getPushToken().isEmpty()) {
                PushUtils.getPushList();
            }
            return;
        }
        Global.isRefreshDevListOK = true;
        sendMessage(MSG_DEVICE_LIST_REFRESHED, 0, 0, null);
    }

    @Override
    public void onDeviceReply(String devId, String replyXml) {
        XmlImpl.ParseXml(devId, replyXml);
    }

    @Override
    public void onMessage(int what, int arg1, String devId, Object data) {
        if (what == DeviceBinding.MSG_LAN_SEARCH_RESULT) {
            onLanSearch((List<?>) data);
            return;
        }
        if (what == FunclibAgent.MSG_NEW_ALARM) {
            onMsgAlarmFromPush("", devId);
            return;
        }
        deliver(what, arg1, devId, data);
    }

    /**
     * The cameras a LAN search found replace Global's LAN search list; those bound to no account
     * join the device list as LAN devices ("nearby"), played and bound over their own hotspot.
     */
    private void onLanSearch(List<?> found) {
        List<LanDeviceInfo> list = new ArrayList<>();
        for (Object o : found) {
            DeviceBinding.LanEntry e = (DeviceBinding.LanEntry) o;
            list.add(new LanDeviceInfo(new LanDeviceInfo.Entry(e.sn, e.deviceType, e.cloudId, e.ip, e.devType, e.bindStatus)));
            if (e.bindStatus == 0 && Global.getDeviceById(e.cloudId) == null) {
                PlayerDevice p = new PlayerDevice();
                p.m_devId = e.cloudId;
                p.m_is_lan_device = true;
                p.m_dev = new Device();
                p.m_dev.setDevId(e.cloudId);
                p.m_dev.setOnLine(1);
                p.m_status_nvr = 1;
                p.m_dev.setDevType(e.devType == 0 ? 0 : 101);
                p.m_dev.setDevSubType(e.devType);
                mDevices.add(p);
            }
        }
        Global.clearLanSearchList();
        Global.getLanSearchList().addAll(list);
        sendMessage(MSG_DEVICE_LIST_REFRESHED, 0, 0, null);
    }

    @Override
    public void onPushList(String listXml) {
        PushUtils.onGetPushList(listXml);
    }

    /** A device's answer (from XmlImpl.ParseXml): device state it carries is applied first. */
    void onReply(String devId, int cmd, int result, String body) {
        if (result == 0 && cmd == 1020) {
            String caps = attributes(body).get("CapacitySet");
            for (PlayerDevice dev : mDevices) {
                if (dev.getNvrId().equals(devId)) {
                    dev.m_capacity_set = caps == null ? "" : caps;
                    PushUtils.synchronizePushList_Update_CapacitySet(dev);
                }
            }
        } else if (result == 0 && (cmd == 1492 || cmd == 2511)) {
            Map<String, String> a = attributes(body);
            String channel = a.get("ChannelId");
            for (PlayerDevice dev : mDevices) {
                if (channel == null || channel.isEmpty() ? dev.getNvrId().equals(devId)
                        : dev.m_devId.equals(devId + "-CH-" + (Global.StringToInt(channel) + 1))) {
                    dev.m_onekey_defend_known = true;
                    dev.m_onekey_defend_open = "1".equals(a.get("Enable"));
                }
            }
        } else if (result == 0 && cmd == 1522) {
            // The camera's alarm switch, which the device list's alarm button shows.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("<HumanAlarm [^>]*Enable=\"(\\d+)\"").matcher(body == null ? "" : body);
            PlayerDevice dev = Global.getDeviceById(devId);
            if (m.find() && dev != null) {
                dev.m_alarm_enable = Global.StringToInt(m.group(1));
            }
        }
        deliver(cmd, result, devId, body == null || body.isEmpty() ? null : body);
    }

    private void deliver(int what, int arg1, String devId, Object data) {
        boolean bare = BARE.contains(what);
        if (what == 1522 || what == 1523) {
            PlayerDevice dev = Global.getDeviceById(devId);
            bare = dev != null && dev.m_is_lan_device;
        }
        if (what == 8271 || what == 8272) {
            arg1 = what;
        }
        sendMessage(what, arg1, 0, bare ? data : new MsgObject(devId, data));
    }

    private static Map<String, String> attributes(String xml) {
        Map<String, String> out = new java.util.HashMap<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(xml == null ? "" : xml);
        while (m.find()) {
            out.put(m.group(1), m.group(2));
        }
        return out;
    }

    /** Keeps the PlayerDevice of each id that stays (screens hold them), drops the others, adds the new. */
    private synchronized void rebuild(List<Device> devices) {
        List<PlayerDevice> fresh = new ArrayList<>();
        for (Device d : devices) {
            PlayerDevice p = null;
            for (PlayerDevice old : mDevices) {
                if (old.m_devId.equals(d.getDevId())) {
                    p = old;
                }
            }
            if (p == null) {
                p = new PlayerDevice();
            }
            p.m_dev = d;
            p.m_devId = d.getDevId();
            // A nearby LAN device the account now holds is one of its own.
            p.m_is_lan_device = false;
            p.m_status_nvr = d.getOnLine() == 1 ? 1 : 0;
            p.m_device_owner = d.getIsBinder() == 1;
            p.m_friend_share = !p.m_device_owner;
            // A shared device carries the rights its owner gave (tags, see FunclibAgent's sharing).
            String pers = "," + d.getSharePers();
            p.m_hasRemoteAuthority = !p.m_device_owner;
            p.m_systemSettings = pers.contains(",Setting,");
            p.m_remoteUpgrade = pers.contains(",Upgrade,");
            p.m_shutDownSystem = pers.contains(",Reboot,");
            // A shared NVR's remote preview right, one 0/1 per channel (Global.isNotHasChannelRemotePreview).
            p.m_nvrRemotePlayback = "";
            for (Device c : devices) {
                if (!p.m_device_owner && p.isNVR() && c.getDevId().startsWith(p.getNvrId() + "-CH-")) {
                    p.m_nvrRemotePlayback += pers.contains(",Preview,") ? "1" : "0";
                }
            }
            p.m_auth_failed = d.isAuthFailed();
            p.wifiSignal = d.getSignal();
            p.netWorkMode = d.getDevSubType() == UI_CONSTANT.DEV_SUBTYPE_4G ? UI_CONSTANT.NETWORK_MODE_4G
                    : d.getDevType() == 101 ? UI_CONSTANT.NETWORK_MODE_WIFI : UI_CONSTANT.NETWORK_MODE_WLAN;
            String caps = mFuncLib.GetCapacitySet(p.getNvrId());
            if (caps != null) {
                p.m_capacity_set = caps;
            }
            fresh.add(p);
        }
        mDevices.removeIf(p -> !fresh.contains(p) && !p.m_is_lan_device);
        mDevices.addAllAbsent(fresh);
    }

    private void removeDevices(String nvrId) {
        mDevices.removeIf(p -> p.getNvrId().equals(nvrId));
    }

    /** Deletes an NVR (by its name, the NVR id) from the account; 0 or an error code. */
    public int delNVR(String name) {
        int ret = mFuncLib.DeleteDevice(name);
        if (ret == 0) {
            removeDevices(name);
        }
        return ret;
    }

    /** The device's capability set, read now; the one it had when the device cannot be reached. */
    public String getCapacitySet(PlayerDevice dev) {
        String caps = mFuncLib.GetCapacitySet(dev.getNvrId());
        return caps == null ? dev.m_capacity_set : caps;
    }

    /** A camera's alias; for an NVR channel the NVR alias and the channel. */
    public String getDeviceAlias(Device d) {
        if (d == null) {
            return "";
        }
        if (d.getDevType() == 1) {
            String id = d.getDevId();
            return d.getDevGroupName() + " " + id.substring(id.lastIndexOf("-CH-") + 1);
        }
        return d.getDevName().isEmpty() ? d.getDevId() : d.getDevName();
    }

    /** Saves the alias of a camera or NVR (by its id); 0 or an error code. */
    public int saveDeviceAlias(String id, String alias, int type) {
        int ret = mFuncLib.ModifyDevAlias(id, alias);
        if (ret == 0) {
            for (PlayerDevice dev : mDevices) {
                if (dev.getNvrId().equals(id) && dev.m_dev != null) {
                    if (dev.isNVR()) {
                        dev.m_dev.setDevGroupName(alias);
                    } else {
                        dev.m_dev.setDevName(alias);
                    }
                }
            }
        }
        return ret;
    }

    /** Drops the local entries of an unbound device. */
    public void delDeviceStream(String devId) {
        removeDevices(devId);
    }

    /** An alarm push (or the agent's notice): stores the alarms waiting for the account. */
    public void onMsgAlarmFromPush(String title, String description) {
        for (TPS_AlarmInfo_UI alarm : mFuncLib.GetNewAlarmList()) {
            Global.addAlarmMessage(alarm);
        }
    }

    /** Hands a Tuya camera's record month info to the screens as if command 3016 replied. */
    public void sendCommand_3016(String devId, int result, String yearMonth, String monthMask) {
        deliver(3016, result, devId, "<RESPONSE_PARAM YearMonth=\"" + yearMonth + "\" MonthMask=\"" + monthMask + "\" />");
    }

    /** Hands a Tuya camera's record day info to the screens as if command 3001 replied. */
    public void sendCommand_3001(String devId, int result, String yearMonthDay) {
        deliver(3001, result, devId, "<RESPONSE_PARAM YearMonthDay=\"" + yearMonthDay + "\" />");
    }

    /** True, after a toast, for a 4G device whose data plan has run out. */
    public static boolean toastHintFor4GDevice(PlayerDevice dev) {
        if (Global.is4gDevice(dev) && !dev.m_4gComboInfo.getIccid().isEmpty()
                && dev.m_4gComboInfo.getSurplusTimeSeconds() <= 0) {
            Toast.makeText(Global.m_ctx, R.string.sdk_4g_device_in_arrears, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
}
