// Stand-in for the camera maker's native SDK QR/device query struct (ipc.android.sdk.com.TPS_DeviceQRInfo);
// not the real library.
package ipc.android.sdk.com;

public class TPS_DeviceQRInfo {
    private final int nRetValue;
    private final int nIsOnline;
    private final int nSubType;
    private final byte[] szDevSN;

    public TPS_DeviceQRInfo(int nRetValue, int nIsOnline, int nSubType, String devSN) {
        this.nRetValue = nRetValue;
        this.nIsOnline = nIsOnline;
        this.nSubType = nSubType;
        this.szDevSN = Bytes.padded(devSN, 64);
    }

    public int getnRetValue() { return nRetValue; }
    public int getnIsOnline() { return nIsOnline; }
    public int getnSubType() { return nSubType; }
    public byte[] getSzDevSN() { return szDevSN; }
}
