// Stand-in for the camera maker's native SDK (ipc.android.sdk.impl); not the real library.
// What the devices hold: the configuration the set commands store, answered back by the get
// commands, and the firmware, reboot and reset state (Protocol A).
package ipc.android.sdk.impl;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceConfig {
    /** Reply code of a command the device does not support. */
    public static final int ERR_NOT_SUPPORTED = -15;

    /**
     * Firmware files the devices can install, by download url: {identify, file-system version}.
     * The firmware-info side of the stand-in adds the files it offers; an unknown url fails.
     */
    public static final Map<String, String[]> FIRMWARE_FILES = new ConcurrentHashMap<>();

    /** Set command to the group its attributes are stored in. */
    private static final Map<Integer, String> SETS = new HashMap<>();
    /** Get command to the group it answers with. */
    private static final Map<Integer, String> GETS = new HashMap<>();
    /** Group (or group/child element) to its attributes with their values before any set. */
    private static final Map<String, String> DEFAULTS = new LinkedHashMap<>();
    /** Groups whose get answers the whole element with its child elements. */
    private static final java.util.Set<String> NESTED = new java.util.HashSet<>();

    private static void pair(int set, int get, String group) {
        if (set != 0) SETS.put(set, group);
        if (get != 0) GETS.put(get, group);
    }

    static {
        pair(1528, 1529, "IotDriveAway");
        pair(1108, 1107, "Light");
        pair(1521, 1520, "IotLight");
        pair(1499, 1498, "SmartDetection");
        pair(1523, 1522, "HumanAlarmConfig");
        // Alarm schedules of the detection screens; a Type attribute (smart detection type) keeps one set per type.
        pair(1541, 1540, "MotionAlarmConfig");
        pair(1543, 1542, "HumanFormAlarmConfig");
        pair(1545, 1544, "SmartDetectAlarmConfig");
        pair(1547, 1546, "FaceSceneConfig");
        NESTED.addAll(java.util.Arrays.asList("HumanAlarmConfig", "MotionAlarmConfig", "HumanFormAlarmConfig",
                "SmartDetectAlarmConfig", "FaceSceneConfig"));
        pair(0, 1492, "OneKeyDefend");
        pair(0, 2511, "OneKeyDefend");
        pair(222, 0, "Time");
        pair(1005, 0, "Time");
        pair(227, 0, "MiscConfig");
        pair(1102, 0, "Router");
        pair(1113, 0, "ApMode");
        String times = " AlarmStartTime0=00:00:00 AlarmEndTime0=00:00:00 AlarmStartTime1=00:00:00 AlarmEndTime1=00:00:00"
                + " AlarmStartTime2=00:00:00 AlarmEndTime2=00:00:00 AlarmStartTime3=00:00:00 AlarmEndTime3=00:00:00";
        DEFAULTS.put("IotDriveAway", "IotAlarmTime=10 IotAlarmLightEnable=1 IotAlarmSoundEnable=1 IotAlarmStart=0");
        DEFAULTS.put("Light", "LightMode=0");
        DEFAULTS.put("IotLight", "IotLightMode=0 IotTimingStart=18:00:00 IotTimingEnd=06:00:00 IotLightOnSensitivity=50 IotLightOffSensitivity=50");
        DEFAULTS.put("SmartDetection", "RegionDetectionEnable=0 CrossBoundaryDetectionEnable=0");
        DEFAULTS.put("HumanAlarmConfig/HumanAlarm", "Enable=1 DetectionSens=3 OfflinePush=1 AlarmShow=1");
        DEFAULTS.put("HumanAlarmConfig/LightAlarm", "Enable=0 duration=10 ScheduleMode=0" + times);
        DEFAULTS.put("HumanAlarmConfig/AudioAlarm", "Enable=0 AlarmTimes=3 ScheduleMode=0" + times);
        DEFAULTS.put("HumanAlarmConfig/TrackAlarm", "Enable=0");
        DEFAULTS.put("HumanAlarmConfig/AlarmPushTime", "ScheduleMode=0 AlarmStartTime=00:00:00 AlarmEndTime=00:00:00"
                + times.substring(times.indexOf(" AlarmStartTime1")));
        for (String g : new String[]{"MotionAlarmConfig", "HumanFormAlarmConfig", "SmartDetectAlarmConfig", "FaceSceneConfig"}) {
            DEFAULTS.put(g, "Enable=0");
            DEFAULTS.put(g + "/LightAlarm", "ScheduleMode=0" + times);
            DEFAULTS.put(g + "/AudioAlarm", "ScheduleMode=0" + times);
        }
        DEFAULTS.put("FaceSceneConfig/SceneAlarm", "ScheduleMode=0" + times);
        DEFAULTS.put("FaceSceneConfig/IOAlarm", "ScheduleMode=0" + times);
        // Face alarm types, their names hex-encoded: Stranger, Known face, Blacklist.
        DEFAULTS.put("FaceSceneConfig/AlarmType0", "Name=537472616e676572 Enable=1");
        DEFAULTS.put("FaceSceneConfig/AlarmType1", "Name=4b6e6f776e2066616365 Enable=0");
        DEFAULTS.put("FaceSceneConfig/AlarmType2", "Name=426c61636b6c697374 Enable=1");
        DEFAULTS.put("OneKeyDefend", "Enable=0");
        DEFAULTS.put("Time", "TimeZone=720");
    }

    /** A firmware upgrade of one device or NVR channel. */
    private static class Upgrade {
        String[] firmware;
        int progress;
        int state;
    }

    /** device id to group to attributes */
    private final Map<String, Map<String, Map<String, String>>> stored = new HashMap<>();
    /** device id + "/" + channel ("" for the device itself) to {identify, fs version} */
    private final Map<String, String[]> installed = new HashMap<>();
    private final Map<String, Upgrade> upgrades = new HashMap<>();
    /** PTZ presets and recorded clips. */
    final DeviceMedia media = new DeviceMedia();

    /**
     * Runs one command on the device and returns the body of its answer, or null for a command
     * the device does not know. result[0] receives the answer code.
     */
    public synchronized String handle(DevRecord dev, int cmd, String body, int[] result) {
        Map<String, String> req = attributes(body);
        String channel = value(req, "ChannelId");
        String type = value(req, "Type");
        result[0] = 0;
        if (DeviceMedia.handles(cmd)) {
            return media.handle(dev, cmd, req, result);
        }
        if (SETS.containsKey(cmd)) {
            store(dev.id, SETS.get(cmd) + type, body);
            return "";
        }
        if (NESTED.contains(GETS.get(cmd))) {
            String name = GETS.get(cmd);
            StringBuilder sb = new StringBuilder(element(name, group(dev.id, name, type)));
            sb.setLength(sb.length() - 2);
            sb.append('>');
            for (String key : DEFAULTS.keySet()) {
                if (key.startsWith(name + "/")) {
                    sb.append(element(key.substring(name.length() + 1), group(dev.id, key, type)));
                }
            }
            return sb.append("</").append(name).append('>').toString();
        }
        if (cmd == 1498) {
            return element("SmartDetection", group(dev.id, "SmartDetection"));
        }
        if (GETS.containsKey(cmd)) {
            Map<String, String> g = group(dev.id, GETS.get(cmd));
            if (!channel.isEmpty()) g.put("ChannelId", channel);
            return element("RESPONSE_PARAM", g);
        }
        Map<String, String> out = new LinkedHashMap<>();
        switch (cmd) {
            case 1002: // factory reset
                stored.remove(dev.id);
                clearUpgrades(dev.id);
                return "";
            case 1007: // reboot: a finished or failed upgrade is over
                clearUpgrades(dev.id);
                return "";
            case 1012:
                String[] fw = firmware(dev, channel);
                out.put("DeviceIdentify", fw[0]);
                out.put("FileSystemVersion", fw[1]);
                out.put("ChannelId", channel);
                return element("RESPONSE_PARAM", out);
            case 1020:
                out.put("CapacitySet", dev.caps);
                return element("RESPONSE_PARAM", out);
            case 1090:
                Upgrade up = new Upgrade();
                up.firmware = FIRMWARE_FILES.get(decode(value(req, "url")));
                up.state = up.firmware == null ? 4 : 1;
                upgrades.put(dev.id + "/" + channel, up);
                return "";
            case 1092:
                return element("RESPONSE_PARAM", progress(dev, channel));
            case 1101:
                return encode(wifiList(dev));
            case 1524:
                return encode(element("RESPONSE_PARAM", deviceInfo(dev)));
            case 1700:
                out.put("FuncCode", dev.extra("FuncCode", ""));
                return encode(element("RESPONSE_PARAM", out));
            default:
                result[0] = ERR_NOT_SUPPORTED;
                return null;
        }
    }

    private void clearUpgrades(String devId) {
        upgrades.keySet().removeIf(k -> k.startsWith(devId + "/"));
    }

    private String[] firmware(DevRecord dev, String channel) {
        String key = dev.id + "/" + channel;
        String[] fw = installed.get(key);
        if (fw == null) {
            String prefix = channel.isEmpty() ? "" : "ch";
            fw = new String[]{dev.extra(prefix + "identify", ""), dev.extra(prefix + "fsversion", "")};
            installed.put(key, fw);
        }
        return fw;
    }

    /** Each poll moves a running upgrade on by a fifth; at 100 the new firmware is installed. */
    private Map<String, String> progress(DevRecord dev, String channel) {
        Upgrade up = upgrades.get(dev.id + "/" + channel);
        Map<String, String> out = new LinkedHashMap<>();
        if (up != null && (up.state == 1 || up.state == 2)) {
            up.progress = Math.min(100, up.progress + 20);
            up.state = up.progress < 50 ? 1 : up.progress < 100 ? 2 : 3;
            if (up.state == 3) {
                installed.put(dev.id + "/" + channel, up.firmware.clone());
            }
        }
        out.put("Progress", String.valueOf(up == null ? 0 : up.progress));
        out.put("State", String.valueOf(up == null ? 0 : up.state));
        return out;
    }

    private String wifiList(DevRecord dev) {
        String current = value(group(dev.id, "Router"), "RouterSSID");
        if (current.isEmpty()) current = dev.extra("ssid", "");
        StringBuilder sb = new StringBuilder("<WifiList>");
        for (String net : dev.extra("wifi", "").split(",")) {
            String[] ns = net.split(":");
            if (ns[0].trim().isEmpty()) continue;
            Map<String, String> w = new LinkedHashMap<>();
            w.put("SSID", ns[0].trim());
            w.put("Signal", ns.length > 1 ? ns[1].trim() : "3");
            w.put("Used", ns[0].trim().equals(current) ? "1" : "0");
            sb.append(element("Wifi", w));
        }
        return sb.append("</WifiList>").toString();
    }

    private Map<String, String> deviceInfo(DevRecord dev) {
        Map<String, String> out = new LinkedHashMap<>();
        out.put("Devsn", dev.sn);
        out.put("DevYunId", dev.id);
        out.put("SoftVersion", firmware(dev, "")[1]);
        int tz = Accounts.number(value(group(dev.id, "Time"), "TimeZone"), 720);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        out.put("TimeZone", String.valueOf(tz));
        out.put("DevTime", f.format(new Date(System.currentTimeMillis() + (tz - 720) * 60000L)));
        out.put("NetworkType", "4g".equals(dev.type) ? "3" : "1");
        for (Map.Entry<String, String> e : dev.extras.entrySet()) {
            if (Character.isUpperCase(e.getKey().charAt(0)) && !e.getKey().equals("FuncCode")) {
                out.put(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    private Map<String, String> group(String devId, String name) {
        return group(devId, name, "");
    }

    /** The group's defaults overlaid with what was set (for a type: under the root name followed by it). */
    private Map<String, String> group(String devId, String name, String type) {
        Map<String, String> g = new LinkedHashMap<>();
        String def = DEFAULTS.get(name);
        if (def != null) {
            for (String kv : def.split(" ")) {
                int eq = kv.indexOf('=');
                g.put(kv.substring(0, eq), kv.substring(eq + 1));
            }
        }
        String key = name.contains("/") ? name.replaceFirst("/", type + "/") : name + type;
        Map<String, Map<String, String>> dev = stored.get(devId);
        if (dev != null && dev.containsKey(key)) g.putAll(dev.get(key));
        return g;
    }

    /** Stores the attributes of the body's root element under group, those of its children under group/child. */
    private void store(String devId, String group, String body) {
        Map<String, Map<String, String>> dev = stored.computeIfAbsent(devId, k -> new HashMap<>());
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(new StringReader(body));
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG && p.getDepth() <= 2) {
                    String key = p.getDepth() == 1 ? group : group + "/" + p.getName();
                    Map<String, String> g = dev.computeIfAbsent(key, k -> new LinkedHashMap<>());
                    for (int i = 0; i < p.getAttributeCount(); i++) {
                        g.put(p.getAttributeName(i), p.getAttributeValue(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The attributes of the first element of xml. */
    static Map<String, String> attributes(String xml) {
        Map<String, String> out = new LinkedHashMap<>();
        if (xml == null || xml.trim().isEmpty()) return out;
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(new StringReader(xml));
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG) {
                    for (int i = 0; i < p.getAttributeCount(); i++) {
                        out.put(p.getAttributeName(i), p.getAttributeValue(i));
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    static String value(Map<String, String> m, String key) {
        String v = m.get(key);
        return v == null ? "" : v;
    }

    static String element(String name, Map<String, String> attrs) {
        StringBuilder sb = new StringBuilder("<").append(name);
        for (Map.Entry<String, String> e : attrs.entrySet()) {
            sb.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue())).append('"');
        }
        return sb.append("/>").toString();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
