// Stand-in for the camera maker's native SDK share-permission record (ipc.android.sdk.com.TPS_ShareDevicePers);
// not the real library.
package ipc.android.sdk.com;

public class TPS_ShareDevicePers {
    private String name;
    private String tag;
    private String desc;
    private int is_Must;
    private int status;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public int getIs_Must() { return is_Must; }
    public void setIs_Must(int is_Must) { this.is_Must = is_Must; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
