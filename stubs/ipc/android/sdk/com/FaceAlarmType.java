// Stand-in for the camera maker's native SDK face-alarm type record (ipc.android.sdk.com.FaceAlarmType);
// not the real library.
package ipc.android.sdk.com;

public class FaceAlarmType {
    private final String alarmTypeName;
    private int alarmTypeEnable;

    /** @param alarmTypeName the type name, hex-encoded as the device sends it */
    public FaceAlarmType(String alarmTypeName, int alarmTypeEnable) {
        this.alarmTypeName = alarmTypeName;
        this.alarmTypeEnable = alarmTypeEnable;
    }

    public String getAlarmTypeName() { return alarmTypeName; }
    public int getAlarmTypeEnable() { return alarmTypeEnable; }
    public void setAlarmTypeEnable(int alarmTypeEnable) { this.alarmTypeEnable = alarmTypeEnable; }
}
