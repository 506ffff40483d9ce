// Stand-in for the camera maker's native SDK device record (ipc.android.sdk.com.Device);
// not the real library. Filled by FunclibAgent from the accounts/devices data file.
package ipc.android.sdk.com;

public class Device {
    private String devId = "";
    private String devSN = "";
    private String devName = "";
    private String devGroupName = "";
    private int onLine;
    private int devType;
    private int devSubType;
    private String devUpdateTime = "";
    private int isAdminPwd = 1;
    private int isBinder;
    private String loginName = "admin";
    private int signal;
    private String sharePers = "";
    private boolean authFailed;

    public String getDevId() { return devId; }
    public void setDevId(String devId) { this.devId = devId; }
    public String getDevSN() { return devSN; }
    public void setDevSN(String devSN) { this.devSN = devSN; }
    public String getDevName() { return devName; }
    public void setDevName(String devName) { this.devName = devName; }
    /** The NVR alias, shared by all channels of one NVR. */
    public String getDevGroupName() { return devGroupName; }
    public void setDevGroupName(String devGroupName) { this.devGroupName = devGroupName; }
    /** 0 offline, 1 online, 2 unconnected. */
    public int getOnLine() { return onLine; }
    public void setOnLine(int onLine) { this.onLine = onLine; }
    /** 0 camera, 1 NVR, 101 IoT camera (sub type 2 Wi-Fi, 3 4G). */
    public int getDevType() { return devType; }
    public void setDevType(int devType) { this.devType = devType; }
    public int getDevSubType() { return devSubType; }
    public void setDevSubType(int devSubType) { this.devSubType = devSubType; }
    public String getDevUpdateTime() { return devUpdateTime; }
    public void setDevUpdateTime(String devUpdateTime) { this.devUpdateTime = devUpdateTime; }
    public int getIsAdminPwd() { return isAdminPwd; }
    public void setIsAdminPwd(int isAdminPwd) { this.isAdminPwd = isAdminPwd; }
    /** 1 when the signed-in user bound the device (owner), 0 when it is shared to him. */
    public int getIsBinder() { return isBinder; }
    public void setIsBinder(int isBinder) { this.isBinder = isBinder; }
    public String getLoginName() { return loginName; }
    public void setLoginName(String loginName) { this.loginName = loginName; }
    /** Wi-Fi signal level 0..3. */
    public int getSignal() { return signal; }
    public void setSignal(int signal) { this.signal = signal; }
    /** A shared device's rights, tags each followed by a comma ("Preview,Reboot,"); "" when owned. */
    public String getSharePers() { return sharePers; }
    public void setSharePers(String sharePers) { this.sharePers = sharePers; }
    /** True when the login the account keeps for the device no longer opens it (its password was changed). */
    public boolean isAuthFailed() { return authFailed; }
    public void setAuthFailed(boolean authFailed) { this.authFailed = authFailed; }
}
