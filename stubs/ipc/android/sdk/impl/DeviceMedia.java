// Stand-in for the camera maker's native SDK (ipc.android.sdk.impl); not the real library.
// What the devices keep for live view and playback: the PTZ presets of each camera or NVR channel
// (commands 1060-1063) and the clips their alarms record, whose days answer the month query 3016.
package ipc.android.sdk.impl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

class DeviceMedia {
    static final int GET_PRESETS = 1060;
    static final int ADD_PRESET = 1061;
    static final int NAME_PRESET = 1062;
    static final int DELETE_PRESET = 1063;
    static final int RECORD_MONTH = 3016;
    /** Reply code of a name for a preset the device does not hold. */
    static final int ERR_NO_PRESET = -16;
    /** The record type of an alarm's clip: the stand-in's alarms are motion alarms. */
    static final int MOTION_RECORD = 8;

    /** camera or channel id to preset id to name ("" until named) */
    private final Map<String, Map<Integer, String>> presets = new HashMap<>();
    /** camera or channel id to its clips {start seconds, duration seconds, record type} */
    private final Map<String, List<int[]>> clips = new HashMap<>();

    static boolean handles(int cmd) {
        return cmd == RECORD_MONTH || (cmd >= GET_PRESETS && cmd <= DELETE_PRESET);
    }

    /** The camera, or the NVR channel the request names (ChannelId counts from 0). */
    private static String source(DevRecord dev, String channel) {
        return channel.isEmpty() ? dev.id : dev.id + "-CH-" + (Accounts.number(channel, 0) + 1);
    }

    synchronized String handle(DevRecord dev, int cmd, Map<String, String> req, int[] result) {
        String src = source(dev, DeviceConfig.value(req, "ChannelId"));
        Map<Integer, String> list = presets.computeIfAbsent(src, k -> new TreeMap<>());
        int id = Accounts.number(DeviceConfig.value(req, "PresetId"), 0);
        switch (cmd) {
            case ADD_PRESET: // stores the camera's current position under id
                list.put(id, "");
                return "";
            case NAME_PRESET:
                if (!list.containsKey(id)) {
                    result[0] = ERR_NO_PRESET;
                } else {
                    list.put(id, DeviceConfig.value(req, "Name"));
                }
                return "";
            case DELETE_PRESET:
                list.remove(id);
                return "";
            case GET_PRESETS:
                // The guard position is the preset the data file gives the device as guard.
                StringBuilder sb = new StringBuilder("<PresetList GuardId=\"" + DeviceConfig.escape(dev.extra("guard", "")) + "\">");
                for (Map.Entry<Integer, String> e : list.entrySet()) {
                    Map<String, String> p = new LinkedHashMap<>();
                    p.put("Id", String.valueOf(e.getKey()));
                    p.put("Name", e.getValue());
                    sb.append(DeviceConfig.element("Preset", p));
                }
                return sb.append("</PresetList>").toString();
            default:
                return DeviceConfig.element("RESPONSE_PARAM", recordMonth(src, DeviceConfig.value(req, "YearMonth"),
                        Accounts.number(DeviceConfig.value(req, "RecordType"), 0)));
        }
    }

    /** One character a day of the month yyyyMM, '1' where a clip of the types starts (local time, as the app shows alarm times). */
    private Map<String, String> recordMonth(String src, String yearMonth, int types) {
        char[] mask = new char[31];
        Arrays.fill(mask, '0');
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
        for (int[] clip : clips.getOrDefault(src, new ArrayList<int[]>())) {
            String day = f.format(new Date(clip[0] * 1000L));
            if ((clip[2] & types) != 0 && day.startsWith(yearMonth)) {
                mask[Integer.parseInt(day.substring(6)) - 1] = '1';
            }
        }
        Map<String, String> out = new LinkedHashMap<>();
        out.put("YearMonth", yearMonth);
        out.put("MonthMask", new String(mask));
        return out;
    }

    /** The camera or channel devId records a clip of the type from start (seconds) on. */
    synchronized void record(String devId, int start, int duration, int type) {
        clips.computeIfAbsent(devId, k -> new ArrayList<>()).add(new int[]{start, duration, type});
    }
}
