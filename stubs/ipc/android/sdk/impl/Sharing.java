// Stand-in for the camera maker's cloud device-sharing service (ipc.android.sdk.impl); not the real
// library. It keeps the share codes and the rights of each share; who holds a shared device is the
// accounts' device lists (Accounts, owned=0). FunclibAgent's sharing calls run here, under its lock.
package ipc.android.sdk.impl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Sharing {
    /** The code is unknown or made for another device, or its owner no longer has the device. */
    public static final int ERR_BAD_CODE = -5;
    /** The account owns the device or holds it already. */
    public static final int ERR_ALREADY_HELD = -6;
    /** The user does not hold the device. */
    public static final int ERR_NOT_SHARED = -7;

    /** The rights a share can carry: Name, Tag, Desc, Default, Is_Must. */
    static final String[][] RIGHTS = {
            {"Live view", "Preview", "Watch the live video", "1", "1"},
            {"Settings", "Setting", "Change the device's settings", "1", "0"},
            {"Firmware upgrade", "Upgrade", "Upgrade the device's firmware", "0", "0"},
            {"Reboot", "Reboot", "Restart the device", "0", "0"},
    };

    private static final class Code {
        final String devId;
        final String owner;
        final String pers;

        Code(String devId, String owner, String pers) {
            this.devId = devId;
            this.owner = owner;
            this.pers = pers;
        }
    }

    private static final class Grant {
        String pers;
        final String addtm;

        Grant(String pers, String addtm) {
            this.pers = pers;
            this.addtm = addtm;
        }
    }

    private final FunclibAgent agent;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Code> codes = new HashMap<>();
    /** Rights of the shares made here, by device id and holder; shares from the data file have its sharepers, else the default ones. */
    private final Map<String, Grant> grants = new HashMap<>();

    Sharing(FunclibAgent agent) {
        this.agent = agent;
    }

    private static String key(String devId, String user) {
        return devId + "\n" + user;
    }

    private boolean owns(Accounts.Account acc, String devId) {
        return acc != null && Boolean.TRUE.equals(acc.devices.get(devId));
    }

    private boolean holds(String user, String devId) {
        Accounts.Account acc = agent.accounts.accounts.get(user);
        return acc != null && Boolean.FALSE.equals(acc.devices.get(devId));
    }

    /** The tags of the holder's rights, each followed by a comma. */
    String rights(String devId, String user) {
        Grant g = grants.get(key(devId, user));
        if (g != null) {
            return g.pers;
        }
        DevRecord dev = agent.accounts.devices.get(devId);
        if (dev != null && dev.extras.containsKey("sharepers")) {
            return dev.extras.get("sharepers");
        }
        StringBuilder sb = new StringBuilder();
        for (String[] r : RIGHTS) {
            if ("1".equals(r[3])) {
                sb.append(r[1]).append(',');
            }
        }
        return sb.toString();
    }

    private static boolean has(String pers, String tag) {
        return ("," + pers).contains("," + tag + ",");
    }

    /** 8272 with {@code <code>..</code>}: a new code that adds devId with these rights. */
    int makeCode(String devId, String pers) {
        Accounts.Account acc = agent.user;
        if (!owns(acc, devId)) {
            return FunclibAgent.ERR_NO_DEVICE;
        }
        String code;
        do {
            code = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
        } while (codes.containsKey(code));
        codes.put(code, new Code(devId, acc.user, pers == null ? "" : pers));
        agent.message(8272, 0, devId, "<code>" + code + "</code>");
        return 0;
    }

    /** Adds the device of the code to the signed-in account, with the code's rights. */
    int addByCode(String devId, String code) {
        Accounts.Account acc = agent.user;
        if (acc == null) {
            return FunclibAgent.ERR_UNKNOWN_USER;
        }
        Code c = code == null ? null : codes.get(code);
        if (c == null || !c.devId.equals(devId) || !owns(agent.accounts.accounts.get(c.owner), devId)) {
            return ERR_BAD_CODE;
        }
        if (acc.devices.containsKey(devId)) {
            return ERR_ALREADY_HELD;
        }
        acc.devices.put(devId, false);
        grants.put(key(devId, acc.user), new Grant(c.pers, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())));
        return 0;
    }

    /** 8271 with {@code <count>N</count><item>..</item>..}: the users that hold the device. */
    int queryUsers(String devId) {
        if (!owns(agent.user, devId)) {
            return FunclibAgent.ERR_NO_DEVICE;
        }
        StringBuilder items = new StringBuilder();
        int count = 0;
        for (Accounts.Account a : agent.accounts.accounts.values()) {
            if (Boolean.FALSE.equals(a.devices.get(devId))) {
                Grant g = grants.get(key(devId, a.user));
                items.append("<item><userid>").append(esc(a.user)).append("</userid><username>").append(esc(a.user))
                        .append("</username><addtm>").append(g == null ? "" : g.addtm).append("</addtm></item>");
                count++;
            }
        }
        agent.message(8271, 0, devId, "<count>" + count + "</count>" + items);
        return 0;
    }

    /** 8288 with the rights a share can carry. */
    int rightList() {
        try {
            JSONArray data = new JSONArray();
            for (String[] r : RIGHTS) {
                data.put(new JSONObject().put("Name", r[0]).put("Tag", r[1]).put("Desc", r[2])
                        .put("Default", Integer.parseInt(r[3])).put("Is_Must", Integer.parseInt(r[4])));
            }
            agent.message(8288, 0, null, new JSONObject().put("err", 0).put("data", data).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }

    /** 8290 with the holder's share: when it was added and each right, checked or not. */
    int userDetail(String devId, String user) {
        if (!owns(agent.user, devId)) {
            return FunclibAgent.ERR_NO_DEVICE;
        }
        try {
            JSONObject reply = new JSONObject();
            if (!holds(user, devId)) {
                reply.put("err", ERR_NOT_SHARED).put("info", new JSONObject());
            } else {
                Grant g = grants.get(key(devId, user));
                String pers = rights(devId, user);
                JSONArray permissions = new JSONArray();
                for (String[] r : RIGHTS) {
                    permissions.put(new JSONObject().put("Name", r[0]).put("Tag", r[1]).put("Desc", r[2])
                            .put("Is_Must", Integer.parseInt(r[4])).put("checked", has(pers, r[1]) ? 1 : 0));
                }
                reply.put("err", 0).put("info", new JSONObject().put("devid", devId).put("share_added_user", user)
                        .put("share_added_tm", g == null ? "" : g.addtm)).put("permissions", permissions);
            }
            agent.message(8290, 0, devId, reply.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }

    /** 8291 with {"err":n}: the holder's rights become pers. */
    int modify(String devId, String user, String pers) {
        if (!owns(agent.user, devId)) {
            return FunclibAgent.ERR_NO_DEVICE;
        }
        int err = ERR_NOT_SHARED;
        if (holds(user, devId)) {
            Grant g = grants.get(key(devId, user));
            if (g == null) {
                grants.put(key(devId, user), new Grant(pers == null ? "" : pers, ""));
            } else {
                g.pers = pers == null ? "" : pers;
            }
            err = 0;
        }
        agent.message(8291, 0, devId, "{\"err\":" + err + "}");
        return 0;
    }

    /** Takes the device from the holder's account. */
    int delete(String devId, String user) {
        if (!owns(agent.user, devId)) {
            return FunclibAgent.ERR_NO_DEVICE;
        }
        if (!holds(user, devId)) {
            return ERR_NOT_SHARED;
        }
        agent.accounts.accounts.get(user).devices.remove(devId);
        grants.remove(key(devId, user));
        return 0;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
