// Stand-in for the camera maker's cloud/native SDK (ipc.android.sdk.impl); not the real library.
// One device the cloud knows, as read from the accounts/devices data file.
package ipc.android.sdk.impl;

import java.util.LinkedHashMap;
import java.util.Map;

public class DevRecord {
    public final String id;
    /** camera, nvr, 4g or iot */
    public String type = "camera";
    public int channels = 1;
    public String sn = "";
    public String alias = "";
    public boolean online = true;
    public int signal = 3;
    public String lastOnline = "";
    /** Capability names, comma separated (remote_reboot, region_detection, ...). */
    public String caps = "";
    /** Other keys of the data file line (device info attributes such as HardVersion, ICCID). */
    public final Map<String, String> extras = new LinkedHashMap<>();

    public DevRecord(String id) {
        this.id = id;
    }

    public boolean isNvr() {
        return "nvr".equals(type);
    }

    public int devType() {
        return isNvr() ? 1 : ("4g".equals(type) || "iot".equals(type)) ? 101 : 0;
    }

    /** 3 for a 4G camera, 2 for a Wi-Fi (IoT) camera. */
    public int devSubType() {
        return "4g".equals(type) ? 3 : "iot".equals(type) ? 2 : 0;
    }

    public String extra(String key, String def) {
        String v = extras.get(key);
        return v == null ? def : v;
    }
}
