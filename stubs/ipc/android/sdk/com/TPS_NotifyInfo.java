// Stand-in for the camera maker's native SDK notify struct (ipc.android.sdk.com.TPS_NotifyInfo);
// not the real library. Text fields are fixed-size NUL-padded buffers as the native struct has.
package ipc.android.sdk.com;

public class TPS_NotifyInfo {
    private final int nResult;
    private final byte[] szDevId = new byte[64];
    private final byte[] szInfo = new byte[1024];

    public TPS_NotifyInfo(int nResult, String devId, String info) {
        this.nResult = nResult;
        Bytes.copy(devId, szDevId);
        Bytes.copy(info, szInfo);
    }

    public int getnResult() { return nResult; }
    public byte[] getSzDevId() { return szDevId; }
    public byte[] getSzInfo() { return szInfo; }
}
