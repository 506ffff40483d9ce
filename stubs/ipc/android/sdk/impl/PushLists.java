// Stand-in for the camera maker's cloud push-list service (ipc.android.sdk.impl); not the real
// library. Keeps, per account, the devices whose alarms are pushed to the phone: the entries the
// app writes with UpdatePushList and DeletePushList and reads back with GetPushList.
package ipc.android.sdk.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PushLists {
    private static final Pattern PUSH = Pattern.compile("<push>(.*?)</push>", Pattern.DOTALL);

    /** One pushed device: the phone's token, push server and language, and the device's rights. */
    static class Entry {
        String did, dtype, right, badmin, token, pushSvr, lan;
    }

    private final FunclibAgent agent;
    /** user to (device id to entry), in the order the entries were added */
    private final Map<String, Map<String, Entry>> lists = new HashMap<>();

    PushLists(FunclibAgent agent) {
        this.agent = agent;
    }

    private Map<String, Entry> list(Accounts.Account acc) {
        Map<String, Entry> l = lists.get(acc.user);
        if (l == null) {
            l = new LinkedHashMap<>();
            lists.put(acc.user, l);
        }
        return l;
    }

    /** Answers with "<count>N</count><push>...</push>..." through Callback.onPushList. */
    synchronized int get() {
        final Accounts.Account acc = agent.user;
        if (acc == null) return FunclibAgent.ERR_UNKNOWN_USER;
        StringBuilder sb = new StringBuilder();
        List<Entry> entries = new ArrayList<>(list(acc).values());
        sb.append("<count>").append(entries.size()).append("</count>");
        for (Entry e : entries) {
            sb.append("<push><did>").append(e.did).append("</did><dtype>").append(e.dtype)
                    .append("</dtype><chnright>").append(e.right).append("</chnright><badmin>").append(e.badmin)
                    .append("</badmin><token>").append(e.token).append("</token><pushsvr>").append(e.pushSvr)
                    .append("</pushsvr><lan>").append(e.lan).append("</lan></push>");
        }
        agent.pushList(sb.toString());
        return 0;
    }

    /**
     * "<pushsvr/><os/><lan/><token/>" then one "<push><did/><dtype/><chnright/><badmin/></push>" a
     * device: adds or replaces each entry. Devices not on the account are left out
     * (ERR_NO_DEVICE, the others are kept).
     */
    synchronized int update(String xml) {
        Accounts.Account acc = agent.user;
        if (acc == null) return FunclibAgent.ERR_UNKNOWN_USER;
        String head = xml.contains("<push>") ? xml.substring(0, xml.indexOf("<push>")) : xml;
        int ret = 0;
        Matcher m = PUSH.matcher(xml);
        while (m.find()) {
            Entry e = new Entry();
            e.did = tag(m.group(1), "did");
            e.dtype = tag(m.group(1), "dtype");
            e.right = tag(m.group(1), "chnright");
            e.badmin = tag(m.group(1), "badmin");
            e.token = tag(head, "token");
            e.pushSvr = tag(head, "pushsvr");
            e.lan = tag(head, "lan");
            if (agent.device(e.did) == null) {
                ret = FunclibAgent.ERR_NO_DEVICE;
            } else {
                list(acc).put(e.did, e);
            }
        }
        return ret;
    }

    /** "<did>id</did>": removes that device's entry; ERR_NO_DEVICE when it has none. */
    synchronized int delete(String xml) {
        Accounts.Account acc = agent.user;
        if (acc == null) return FunclibAgent.ERR_UNKNOWN_USER;
        return list(acc).remove(tag(xml, "did")) != null ? 0 : FunclibAgent.ERR_NO_DEVICE;
    }

    private static String tag(String xml, String name) {
        int s = xml.indexOf("<" + name + ">");
        int e = xml.indexOf("</" + name + ">");
        return s < 0 || e < s ? "" : xml.substring(s + name.length() + 2, e);
    }
}
