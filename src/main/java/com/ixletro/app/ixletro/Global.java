package com.ixletro.app.ixletro;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixletro.app.ixletro.comm.DBHelper;
import com.ixletro.app.ixletro.comm.SharedPrefsUtil;
import com.ixletro.app.ixletro.comm.Tools;
import com.ixletro.app.ixletro.sdk.impl.LibImpl;
import com.ixletro.app.ixletro.model.LanDeviceInfo;
import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;
import com.ixletro.app.ixletro.ui.CloudAnd4gUtils;
import com.ixletro.app.ixletro.ui.UI_CONSTANT;
import com.ixletro.cloud.tuya.PlayerDeviceTuya;
import com.ixletro.app.lenovo.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import ipc.android.sdk.com.TPS_AlarmInfo_UI;

/**
 * The app's state, set up once per process by init: context, resources, preference stores, the
 * SDK layer; and the lookups the screens share over LibImpl's device list.
 */
public class Global {
    public static Context m_ctx;
    public static Resources m_res;
    public static PackageInfo m_pkg_info;
    public static SharedPrefsUtil m_spu;
    public static SharedPrefsUtil m_spu_login;
    public static SharedPrefsUtil m_spu_ssid_password;
    /** 1 = signed in through a third party (WeChat). */
    public static int m_loginType = 0;
    public static volatile boolean isRefreshDevListOK = false;
    public static String srcQRCode = "";
    /** The local database (tb_wifideviceinfo, tb_device). */
    public static DBHelper m_db;
    /** Card images of a device without a snapshot, by state. */
    public static Bitmap m_camera_online_bmp;
    public static Bitmap m_camera_offline_bmp;
    public static Bitmap m_camera_unconnected_bmp;
    /** Devices bound in a gateway batch, to be named (WifiEtcUI_STEP4_WireDevModifyAlias). */
    public static List<LanDeviceInfo> m_modifyAliasDevList = new CopyOnWriteArrayList<>();
    /** Results of the last LAN search, filled by LibImpl. */
    private static final List<LanDeviceInfo> m_lanSearchList = new CopyOnWriteArrayList<>();
    /** The local alarm store. */
    public static AlarmMessageDB m_alarmMessage;

    private static final String KEY_USERNAME = "login_username";
    private static final String KEY_PASSWORD = "login_password";
    private static final String KEY_HINT_PRIVACY_POLICY = "hint_privacy_policy";
    private static final Set<String> m_expandedNvrIds = new HashSet<>();

    /** Sets up the process once; screens, WXEntryActivity and the receivers all call it. */
    public static synchronized void init(Context ctx) {
        if (m_ctx == ctx.getApplicationContext()) {
            return;
        }
        m_ctx = ctx.getApplicationContext();
        m_res = m_ctx.getResources();
        try {
            m_pkg_info = m_ctx.getPackageManager().getPackageInfo(m_ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            m_pkg_info = new PackageInfo();
        }
        m_spu = new SharedPrefsUtil(m_ctx, "config");
        m_spu_login = new SharedPrefsUtil(m_ctx, "login");
        m_spu_ssid_password = new SharedPrefsUtil(m_ctx, "ssid_password");
        m_alarmMessage = new AlarmMessageDB(m_ctx);
        m_alarmCounts = 0;
        m_alarmNeedRefreshCounts = 0;
        Config.loadData();
        Config.applyLanguage(m_res);
        initDirs();
        m_db = new DBHelper(m_ctx);
        m_camera_online_bmp = BitmapFactory.decodeResource(m_res, R.drawable.tps_ipc_online);
        m_camera_offline_bmp = BitmapFactory.decodeResource(m_res, R.drawable.tps_ipc_offline);
        m_camera_unconnected_bmp = BitmapFactory.decodeResource(m_res, R.drawable.tps_list_unconnected);
        LibImpl.getInstance();
    }

    // ---- parsing and formatting ----

    /** Null, empty or non-numeric text gives 0. */
    public static Integer StringToInt(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Signed values; null or non-numeric text gives -1. */
    public static int StringToInt2(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** A device time attribute as "HH:mm:ss"; a missing one is "00:00:00", seconds of the day are converted. */
    public static String GetTimeString(String attr) {
        if (attr == null || attr.trim().length() == 0) {
            return "00:00:00";
        }
        String t = attr.trim();
        if (t.matches("\\d+")) {
            int sec = Integer.parseInt(t) % 86400;
            return String.format(Locale.US, "%02d:%02d:%02d", sec / 3600, sec % 3600 / 60, sec % 60);
        }
        return t;
    }

    /** Lenient parse, so "hh" takes 24-hour values; null when the text does not parse. */
    public static Date getString2Date(String text, String pattern) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat fmt = new SimpleDateFormat(pattern, Locale.US);
        fmt.setLenient(true);
        try {
            return fmt.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getWeek(Date d) {
        if (d == null) {
            return "";
        }
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(d);
    }

    /** "yyyy-MM-dd HH:mm:ss" in Beijing time to the same text in the phone's time zone. */
    public static String bjTimeToSystemTime(String t) {
        SimpleDateFormat bj = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        bj.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        try {
            Date d = bj.parse(t);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(d);
        } catch (Exception e) {
            return t;
        }
    }

    // ---- device lookups over LibImpl's device list ----

    private static List<PlayerDevice> devices() {
        return LibImpl.getInstance().getDeviceList();
    }

    public static PlayerDevice getDeviceById(String devId) {
        if (devId == null) {
            return null;
        }
        for (PlayerDevice dev : devices()) {
            if (devId.equals(dev.m_devId)) {
                return dev;
            }
        }
        return null;
    }

    public static PlayerDevice getIpcDeviceById(String devId) {
        return getDeviceById(devId);
    }

    public static PlayerDevice getDeviceBySN(String sn) {
        if (sn == null) {
            return null;
        }
        for (PlayerDevice dev : devices()) {
            if (dev.m_dev != null && sn.equalsIgnoreCase(dev.m_dev.getDevSN())) {
                return dev;
            }
        }
        return null;
    }

    /** A camera's hotspot is named after its device id; a nearby (LAN) device is not yet added. */
    public static PlayerDevice getDeviceBySSID(String ssid) {
        PlayerDevice dev = getDeviceById(ssid);
        return dev == null || dev.m_is_lan_device ? null : dev;
    }

    public static PlayerDevice getDeviceByAlias(String alias) {
        if (alias == null) {
            return null;
        }
        for (PlayerDevice dev : devices()) {
            if (alias.equals(getDeviceAlias(dev.m_devId))) {
                return dev;
            }
        }
        return null;
    }

    public static List<PlayerDevice> getDeviceByNvrId(String did) {
        List<PlayerDevice> list = new ArrayList<>();
        if (did == null) {
            return list;
        }
        for (PlayerDevice dev : devices()) {
            if (did.equalsIgnoreCase(dev.getNvrId())) {
                list.add(dev);
            }
        }
        return list;
    }

    /**
     * A device takes part in offline alarm push unless its push entry is deleted or an unbound TH66E;
     * a nearby (LAN) device is not the account's.
     */
    public static boolean isOfflineAlarmDevice(PlayerDevice dev) {
        return dev != null && !dev.m_is_lan_device && dev.m_dev != null && dev.m_dev.getIsAdminPwd() != 0
                && !(dev.isTH66E() && dev.m_dev.getIsBinder() != 1);
    }

    /** One device per NVR id for the offline alarm push list. */
    public static List<PlayerDevice> getDeviceByDevAlarm() {
        List<PlayerDevice> list = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (PlayerDevice dev : devices()) {
            if (isOfflineAlarmDevice(dev) && ids.add(dev.getNvrId())) {
                list.add(dev);
            }
        }
        return list;
    }

    /** The channels of an NVR, or null when it has none listed. */
    public static List<PlayerDevice> getNvrDeviceList(String nvrId, boolean onlineOnly) {
        List<PlayerDevice> list = new ArrayList<>();
        for (PlayerDevice dev : getDeviceByNvrId(nvrId)) {
            if (dev.isNVR() && (!onlineOnly || dev.m_dev.getOnLine() == 1)) {
                list.add(dev);
            }
        }
        return list.isEmpty() ? null : list;
    }

    /** The device a group header stands for: its first online channel, else its first one. */
    public static String getFirstOnlineDev(PlayerDevice groupHead) {
        if (groupHead == null) {
            return "";
        }
        if (!groupHead.isNVR()) {
            return groupHead.m_devId;
        }
        List<PlayerDevice> list = getNvrDeviceList(groupHead.getNvrId(), true);
        if (list == null) {
            list = getNvrDeviceList(groupHead.getNvrId(), false);
        }
        return list == null ? groupHead.m_devId : list.get(0).m_devId;
    }

    public static List<String> getSelfDeviceIdAry() {
        List<String> ids = new ArrayList<>();
        for (PlayerDevice dev : devices()) {
            ids.add(dev.m_devId);
        }
        return ids;
    }

    public static boolean isDeviceAddedBySn(String sn) {
        return getDeviceBySN(sn) != null;
    }

    public static String getDeviceAlias(String devId) {
        PlayerDevice dev = getDeviceById(devId);
        if (dev == null || dev.m_dev == null) {
            return devId == null ? "" : devId;
        }
        return LibImpl.getInstance().getDeviceAlias(dev.m_dev);
    }

    public static String getDeviceAliasForAlarm(String devId) {
        return getDeviceAlias(devId);
    }

    /** "<nvrId>-CH-<n>" is channel n - 1; other ids are channel 0. */
    public static int getChannelId(String devId) {
        int pos = devId == null ? -1 : devId.lastIndexOf("-CH-");
        return pos < 0 ? 0 : Math.max(StringToInt(devId.substring(pos + 4)) - 1, 0);
    }

    public static boolean isExpandedNvrID(String nvrId) {
        return m_expandedNvrIds.contains(nvrId);
    }

    public static void addExpandedNvrID(String nvrId) {
        m_expandedNvrIds.add(nvrId);
    }

    public static void removeExpandedNvrID(String nvrId) {
        m_expandedNvrIds.remove(nvrId);
    }

    // ---- device kinds ----

    /** Sub type 3 is a 4G camera. */
    public static boolean is4gDevice(PlayerDevice dev) {
        return dev != null && dev.m_dev != null && dev.m_dev.getDevSubType() == UI_CONSTANT.DEV_SUBTYPE_4G;
    }

    /** A Wi-Fi (IoT, type 101) camera that is not a 4G one. */
    public static boolean isWifiDevice(PlayerDevice dev) {
        return dev != null && dev.m_dev != null && dev.m_dev.getDevType() == 101 && !is4gDevice(dev);
    }

    /** A Tuya camera is the PlayerDeviceTuya kind of device. */
    public static boolean isTuyaDevice(PlayerDevice dev) {
        return dev instanceof PlayerDeviceTuya;
    }

    public static boolean hasTuyaDeviceInDeviceList() {
        for (PlayerDevice dev : devices()) {
            if (isTuyaDevice(dev)) {
                return true;
            }
        }
        return false;
    }

    public static void disconnectTuyaDevice() {
        for (PlayerDevice dev : devices()) {
            if (isTuyaDevice(dev)) {
                ((PlayerDeviceTuya) dev).disconnect();
            }
        }
    }

    /**
     * Starts a cloud alarm query of one Tuya device, or of all of them when dev is null; queryType
     * is PlayerDeviceTuya.ALARM_QUERY_BY_ONE_DEVICE or ALARM_QUERY_BY_ALARM_FRAGMENT.
     */
    public static void getTuyaDeviceCloudAlarm(int queryType, PlayerDevice dev, int alarmType, boolean forward, int year, int month, int day) {
        for (PlayerDevice d : devices()) {
            if (isTuyaDevice(d) && (dev == null || d == dev)) {
                if (queryType == PlayerDeviceTuya.ALARM_QUERY_BY_ALARM_FRAGMENT) {
                    ((PlayerDeviceTuya) d).alarm_query_by_alarm_fragment(forward);
                } else {
                    ((PlayerDeviceTuya) d).alarm_query_by_one_device(alarmType, forward, year, month, day);
                }
            }
        }
    }

    // ---- alarms ----

    /** Alarms stored since the app started, and those the alarm list has not loaded yet. */
    private static int m_alarmCounts = 0;
    private static int m_alarmNeedRefreshCounts = 0;

    /** Stores an alarm a device raised; the alarm list loads it on its next poll. */
    public static synchronized void addAlarmMessage(TPS_AlarmInfo_UI info) {
        if (m_alarmMessage.addAlarmMessage(info) != -1) {
            m_alarmCounts++;
            m_alarmNeedRefreshCounts++;
        }
    }

    public static synchronized int getAlarmCounts() {
        return m_alarmCounts;
    }

    public static synchronized int getAlarmNeedRefreshCounts() {
        return m_alarmNeedRefreshCounts;
    }

    public static synchronized void clearAlarmNeedRefreshCounts() {
        m_alarmNeedRefreshCounts = 0;
    }

    // ---- account, language, app ----

    public static String getLoginUsername() {
        String user = m_spu_login.loadStringSharedPreference(KEY_USERNAME);
        return user == null || user.length() == 0 ? null : user;
    }

    public static String getLoginPassword() {
        return m_spu_login.loadStringSharedPreference(KEY_PASSWORD);
    }

    public static void saveLoginUsername(String user) {
        m_spu_login.saveSharedPreferences(KEY_USERNAME, user);
    }

    public static void saveLoginPassword(String pwd) {
        m_spu_login.saveSharedPreferences(KEY_PASSWORD, pwd);
    }

    /** Language code of the app's current locale, e.g. "en_us". */
    public static String getLanguage() {
        Locale l = m_res.getConfiguration().getLocales().get(0);
        return (l.getLanguage() + "_" + l.getCountry()).toLowerCase(Locale.US);
    }

    public static String getPushLanguage() {
        return getLanguage();
    }

    public static String getAppVersion() {
        return m_pkg_info.versionName == null ? "" : m_pkg_info.versionName;
    }

    public static boolean isHintPrivacyPolicy() {
        return m_spu.loadBooleanSharedPreference(KEY_HINT_PRIVACY_POLICY, true);
    }

    public static void updateHintPrivacyPolicy() {
        m_spu.saveSharedPreferences(KEY_HINT_PRIVACY_POLICY, false);
    }

    /** A camera hotspot is named after the camera's numeric device id. */
    public static boolean isCorrectSSID(String ssid) {
        String s = ssid == null ? "" : ssid.replace("\"", "");
        return s.matches("\\d+");
    }

    // ---- folders ----

    public static void initDirs() {
        new File(getSnapshotDir()).mkdirs();
        new File(getSoundDir()).mkdirs();
    }

    public static String getSnapshotDir() {
        return Tools.getExternalStoragePath() + "/" + m_res.getString(R.string.app_name) + "/snapshot";
    }

    public static String getOldSnapshotDir() {
        return Tools.getExternalStoragePathOld() + "/" + m_res.getString(R.string.app_name) + "/snapshot";
    }

    public static String getSoundDir() {
        return Tools.getExternalStoragePath() + "/" + m_res.getString(R.string.app_name) + "/sound";
    }

    // ---- device list cards, LAN search and the add wizard ----

    /** Ability 1: the channel answers 2511 (one-key defence with offline push); 2: it answers 1492. */
    public static boolean getNvrChanAbility(PlayerDevice dev, int ability) {
        String caps = "," + dev.m_capacity_set + ",";
        return dev.isNVR() && caps.contains(ability == 1 ? ",offline_push," : ",one_key_defend,");
    }

    /** An NVR with a single channel is shown as one camera card. */
    public static boolean isShowOneChannel(PlayerDevice dev) {
        return dev.isNVR() && getDeviceByNvrId(dev.getNvrId()).size() == 1;
    }

    /** A shared NVR channel whose right string (one 0/1 per channel) denies remote preview. */
    public static boolean isNotHasChannelRemotePreview(PlayerDevice dev) {
        int ch = getChannelId(dev.m_devId);
        String rights = dev.m_nvrRemotePlayback;
        return dev.isNVR() && dev.m_hasRemoteAuthority && rights.length() > ch && rights.charAt(ch) == '0';
    }

    /** Refreshes the 4G plan of the device with that serial; "" refreshes every 4G device's plan. */
    public static void getComboInfoBySN(String sn) {
        if (sn == null || sn.isEmpty()) {
            for (PlayerDevice dev : devices()) {
                if (is4gDevice(dev)) {
                    CloudAnd4gUtils.getComboInfo(dev);
                }
            }
        } else {
            CloudAnd4gUtils.getComboInfoBySN(sn);
        }
    }

    public static List<LanDeviceInfo> getLanSearchList() {
        return m_lanSearchList;
    }

    public static void clearLanSearchList() {
        m_lanSearchList.clear();
    }

    public static List<LanDeviceInfo> getModifyAliasDevList() {
        return m_modifyAliasDevList;
    }

    public static void addModifyAliasDevListEntry(LanDeviceInfo info) {
        m_modifyAliasDevList.add(info);
    }

    public static void clearModifyAliasDevList() {
        m_modifyAliasDevList.clear();
    }
}
