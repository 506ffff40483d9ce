/*
 * Holds one camera from a LAN search: an Entry with its serial, type, cloud id, LAN address
 * (LanCfg) and IoT info, wrapped by an outer record whose alias and bind status the add wizard
 * sets as it goes. Entry and LanCfg are fixed once built. Two bind states are kept apart: the
 * outer one, a bind error starting at -1, and IotInfo's 0/1 state that the camera reported.
 * Setting one never updates the other.
 */
package com.ixletro.app.ixletro.model;

/** One camera found by a LAN search, plus what the add wizard records about it. */
public class LanDeviceInfo {
    private final Entry mEntry;
    /**
     * Starts empty rather than null, so a caller can show or compare it before any alias is set.
     */
    private String mDevAlias = "";
    /** Last bind error of message 8273; -1 while pending, 0 when bound. */
    private int mBindStatus = -1;

    public LanDeviceInfo(Entry entry) {
        this.mEntry = entry;
    }

    public Entry getEntry() {
        return mEntry;
    }

    public String getmDevAlias() {
        return mDevAlias;
    }

    public void setmDevAlias(String alias) {
        this.mDevAlias = alias;
    }

    public int getmBindStatus() {
        return mBindStatus;
    }

    public void setmBindStatus(int status) {
        this.mBindStatus = status;
    }

    /** What the camera answers to a LAN search. */
    public static class Entry {
        private final String mIpcSn;
        private final String mDeviceType;
        private final String mCloudId;
        private final LanCfg mLanCfg;
        private final IotInfo mIotInfo;

        /**
         * Builds the nested LanCfg and IotInfo from the flat ip, devType and bindStatus values, so
         * a search result needs only this one constructor call.
         */
        public Entry(String ipcSn, String deviceType, String cloudId, String ip, int devType, int bindStatus) {
            this.mIpcSn = ipcSn;
            this.mDeviceType = deviceType;
            this.mCloudId = cloudId;
            this.mLanCfg = new LanCfg(ip);
            this.mIotInfo = new IotInfo(devType, bindStatus);
        }

        public String getIpc_sn() {
            return mIpcSn;
        }

        public String getDeviceType() {
            return mDeviceType;
        }

        public String getCloudId() {
            return mCloudId;
        }

        public LanCfg getLanCfg() {
            return mLanCfg;
        }

        public IotInfo getIotInfo() {
            return mIotInfo;
        }
    }

    public static class LanCfg {
        private final String mIPAddress;

        public LanCfg(String ip) {
            this.mIPAddress = ip;
        }

        public String getIPAddress() {
            return mIPAddress;
        }
    }

    public static class IotInfo {
        /** 0 or 4 wired, 3 4G, others wireless. */
        private final int mDevType;
        /** 0 unbound, 1 bound. */
        private int mBindStatus;

        public IotInfo(int devType, int bindStatus) {
            this.mDevType = devType;
            this.mBindStatus = bindStatus;
        }

        public int getDevType() {
            return mDevType;
        }

        public int getBindStatus() {
            return mBindStatus;
        }

        /**
         * The only field under Entry that can change after construction; setting it leaves the
         * outer mBindStatus as it was.
         */
        public void setBindStatus(int status) {
            this.mBindStatus = status;
        }
    }
}
