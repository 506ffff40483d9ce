package com.ixletro.app.ixletro.sdk.impl;

import com.ixletro.app.ixletro.model.ComboInfo;

import ipc.android.sdk.com.Device;

/**
 * One camera or NVR channel of the account, as the screens see it. NVR channels have the id
 * "<nvrId>-CH-<n>", n from 1.
 */
public class PlayerDevice {
    public Device m_dev;
    public String m_devId = "";
    public boolean m_is_lan_device;
    public long m_lan_login_id;
    public boolean m_device_owner;
    public boolean m_friend_share;
    public boolean m_auth_failed;
    public boolean m_connect_ok;
    /** 1 online, 0 offline */
    public int m_status_nvr;
    /** 0 shows the alarm-off icon */
    public int m_alarm_enable = 1;
    public boolean m_alarm_setting;
    public boolean m_hasRemoteAuthority;
    public boolean m_remoteUpgrade;
    public boolean m_shutDownSystem;
    public boolean m_systemSettings;
    public String m_nvrRemotePlayback = "";
    public ComboInfo m_4gComboInfo = new ComboInfo();
    public ComboInfo m_CloudComboInfo = new ComboInfo();
    public long m_bind_timestamp;
    /** 0 Wi-Fi, 1 wired, 2 4G */
    public int netWorkMode;
    public int wifiSignal;
    public boolean bIpcUpdate;
    public boolean bNvrUpdate;
    public String ipcIdentify = "";
    public String ipcFSVersion = "";
    public String nvrIdentify = "";
    public String nvrFSVersion = "";
    /** The device's capability names, comma separated, as LibImpl.getCapacitySet returns them. */
    public String m_capacity_set = "";
    /** One-key defence state, from the 1492/2511 answers. */
    boolean m_onekey_defend_known;
    boolean m_onekey_defend_open;

    /** The NVR's id for a channel, else the device id. */
    public String getNvrId() {
        int pos = m_devId.lastIndexOf("-CH-");
        return pos < 0 ? m_devId : m_devId.substring(0, pos);
    }

    /** The channel part of an NVR channel id ("CH-2"), else the id. */
    public String getNvrChannelId() {
        int pos = m_devId.lastIndexOf("-CH-");
        return pos < 0 ? m_devId : m_devId.substring(pos + 1);
    }

    public String getDeviceName() {
        return LibImpl.getInstance().getDeviceAlias(m_dev);
    }

    public boolean isNVR() {
        return m_dev != null && m_dev.getDevType() == 1;
    }

    /** The TH66E model family, known by its serial numbers. */
    public boolean isTH66E() {
        return m_dev != null && m_dev.getDevSN().toUpperCase().startsWith("TH66E");
    }

    private boolean hasCap(String name) {
        return ("," + m_capacity_set + ",").contains("," + name + ",");
    }

    public boolean is_fw_update_v1_support() {
        return hasCap("fw_update_v1");
    }

    public boolean is_remote_reboot_support() {
        return hasCap("remote_reboot");
    }

    public boolean is_Region_Detection() {
        return hasCap("region_detection");
    }

    public boolean is_Cross_Boundary_Detection() {
        return hasCap("cross_boundary_detection");
    }

    public boolean is_TransparentUploadAudioFile() {
        return hasCap("upload_audio_file");
    }

    public boolean is_TransparentHuamAlarm() {
        return hasCap("human_alarm");
    }

    public boolean is_iot_ptz_track() {
        return hasCap("ptz_track");
    }

    public boolean is_face_recognition() {
        return hasCap("face_recognition");
    }

    public boolean is_getOneKeyDefendStatus() {
        return m_onekey_defend_known;
    }

    public boolean is_OpenOneKeyDefendStatus() {
        return m_onekey_defend_open;
    }
}
