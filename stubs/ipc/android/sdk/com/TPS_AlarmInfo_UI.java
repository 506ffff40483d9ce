// Stand-in for the camera maker's native SDK alarm record (ipc.android.sdk.com.TPS_AlarmInfo_UI);
// not the real library.
package ipc.android.sdk.com;

public class TPS_AlarmInfo_UI {
    private final byte[] szDevId;
    private final byte[] szDesc;
    private final int nTimestamp;
    private final long nAlarmId;
    private final int nType;
    private final String szAttachmentImage;
    private final String szAttachmentVideo;
    private final int nIsRaise;
    /** How long the alarm lasted, in seconds. */
    private final int nDuration;

    public TPS_AlarmInfo_UI(String devId, String desc, int timestamp, long alarmId, int type,
                            String attachmentImage, String attachmentVideo, int isRaise) {
        this(devId, desc, timestamp, alarmId, type, attachmentImage, attachmentVideo, isRaise, 0);
    }

    public TPS_AlarmInfo_UI(String devId, String desc, int timestamp, long alarmId, int type,
                            String attachmentImage, String attachmentVideo, int isRaise, int duration) {
        this.szDevId = Bytes.padded(devId, 64);
        this.szDesc = Bytes.padded(desc, 512);
        this.nTimestamp = timestamp;
        this.nAlarmId = alarmId;
        this.nType = type;
        this.szAttachmentImage = attachmentImage;
        this.szAttachmentVideo = attachmentVideo;
        this.nIsRaise = isRaise;
        this.nDuration = duration;
    }

    public byte[] getSzDevId() { return szDevId; }
    public byte[] getSzDesc() { return szDesc; }
    public int getnTimestamp() { return nTimestamp; }
    public long getnAlarmId() { return nAlarmId; }
    public int getnType() { return nType; }
    public String getSzAttachmentImage() { return szAttachmentImage; }
    public String getSzAttachmentVideo() { return szAttachmentVideo; }
    public int getnIsRaise() { return nIsRaise; }
    public int getnDuration() { return nDuration; }
}
