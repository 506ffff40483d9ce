// Stand-in for the camera maker's native SDK share-user record (ipc.android.sdk.com.ShareInfo);
// not the real library.
package ipc.android.sdk.com;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareInfo {
    private String userid = "";
    private String username = "";
    private String addtm = "";

    /** The users under rootTag, one element each with userid, username, addtm. */
    public Object fromXML(byte[] xml, String rootTag) {
        List<ShareInfo> list = new ArrayList<>();
        for (Map<String, String> item : XmlItems.read(xml, rootTag)) {
            ShareInfo s = new ShareInfo();
            s.userid = XmlItems.text(item, "userid");
            s.username = XmlItems.text(item, "username");
            s.addtm = XmlItems.text(item, "addtm");
            list.add(s);
        }
        return list;
    }

    public String getUserid() { return userid; }
    public String getUsername() { return username; }
    public String getAddtm() { return addtm; }
}
