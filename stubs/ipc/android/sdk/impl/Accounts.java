// Stand-in for the camera maker's cloud account service (ipc.android.sdk.impl); not the real library.
// Accounts and their devices, read from a plain data file that a tester edits.
package ipc.android.sdk.impl;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Data file format, one entry a line, fields separated by ';', each field key=value; '#' starts a
 * comment line:
 * <pre>
 * account; user=alice; password=secret; rights=speedtest
 * device; id=1001; type=camera; sn=SN1001; alias=Door; online=1; owned=1; caps=...; identify=...
 * </pre>
 * A device line belongs to the account above it (lines before the first account are devices no
 * account holds yet); owned=0 means the device is shared to that
 * account. type is camera, nvr (with channels=N), 4g or iot. A device id listed again under
 * another account is the same device (only owned is read from the repeated line). Keys not known
 * here are kept as device extras (device info attributes such as HardVersion).
 */
public class Accounts {
    public static final String PROPERTY = "ipc.sdk.data";
    public static final String DEFAULT_PATH = "stubs/ipc-sdk-data.txt";

    public static class Account {
        public final String user;
        public String password;
        public String rights = "";
        /** device id to owned (true) or shared (false), in file order */
        public final Map<String, Boolean> devices = new LinkedHashMap<>();

        Account(String user) {
            this.user = user;
        }
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, DevRecord> devices = new LinkedHashMap<>();

    public static Accounts load() {
        Accounts a = new Accounts();
        String path = System.getProperty(PROPERTY, DEFAULT_PATH);
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            Account current = null;
            for (String line; (line = r.readLine()) != null; ) {
                current = a.parse(line.trim(), current);
            }
        } catch (IOException e) {
            System.err.println("ipc sdk stand-in: cannot read " + path + ": " + e);
        }
        return a;
    }

    private Account parse(String line, Account current) {
        if (line.isEmpty() || line.startsWith("#")) {
            return current;
        }
        String[] fields = line.split(";");
        Map<String, String> kv = new LinkedHashMap<>();
        for (int i = 1; i < fields.length; i++) {
            int eq = fields[i].indexOf('=');
            if (eq > 0) {
                kv.put(fields[i].substring(0, eq).trim(), fields[i].substring(eq + 1).trim());
            }
        }
        String kind = fields[0].trim();
        if ("account".equals(kind) && kv.containsKey("user")) {
            Account acc = new Account(kv.remove("user"));
            acc.password = value(kv, "password", "");
            acc.rights = value(kv, "rights", "");
            accounts.put(acc.user, acc);
            return acc;
        }
        if ("device".equals(kind) && kv.containsKey("id")) {
            String id = kv.remove("id");
            boolean owned = !"0".equals(kv.remove("owned"));
            if (current != null) {
                current.devices.put(id, owned);
            }
            if (!devices.containsKey(id)) {
                DevRecord d = new DevRecord(id);
                d.type = value(kv, "type", d.type);
                d.channels = Math.max(1, number(value(kv, "channels", "1"), 1));
                d.sn = value(kv, "sn", id);
                d.alias = value(kv, "alias", id);
                d.online = !"0".equals(kv.remove("online"));
                d.signal = number(value(kv, "signal", "3"), 3);
                d.lastOnline = value(kv, "lastonline", "");
                d.caps = value(kv, "caps", "");
                d.extras.putAll(kv);
                devices.put(id, d);
            }
        }
        return current;
    }

    static int number(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String value(Map<String, String> kv, String key, String def) {
        String v = kv.remove(key);
        return v == null ? def : v;
    }
}
