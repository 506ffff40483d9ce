// Stand-in for the camera maker's native SDK push-list entry (ipc.android.sdk.com.PushInfo);
// not the real library.
package ipc.android.sdk.com;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PushInfo {
    private String did = "";
    private String token = "";
    private String pushSvr = "";
    private String lan = "";
    private String right = "";
    private int badmin;

    /** The entries under rootTag, one element each with did, token, pushsvr, lan, chnright, badmin. */
    public Object fromXML(byte[] xml, String rootTag) {
        List<PushInfo> list = new ArrayList<>();
        for (Map<String, String> item : XmlItems.read(xml, rootTag)) {
            PushInfo p = new PushInfo();
            p.did = XmlItems.text(item, "did");
            p.token = XmlItems.text(item, "token");
            p.pushSvr = XmlItems.text(item, "pushsvr");
            p.lan = XmlItems.text(item, "lan");
            p.right = XmlItems.text(item, "chnright");
            p.badmin = XmlItems.number(item, "badmin");
            list.add(p);
        }
        return list;
    }

    public String getDid() { return did; }
    public void setDid(String did) { this.did = did; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getPushSvr() { return pushSvr; }
    public void setPushSvr(String pushSvr) { this.pushSvr = pushSvr; }
    public String getLan() { return lan; }
    public void setLan(String lan) { this.lan = lan; }
    public String getRight() { return right; }
    public void setRight(String right) { this.right = right; }
    public int getBadmin() { return badmin; }
    public void setBadmin(int badmin) { this.badmin = badmin; }
}
