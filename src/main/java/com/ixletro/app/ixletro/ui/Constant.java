/*
 * Each value is the constant's own name in lower case, so a sender and the receiving screen agree
 * only when both use the same constant here.
 */
package com.ixletro.app.ixletro.ui;

/** Intent extra keys shared by the screens. */
public class Constant {
    /**
     * Carries a device id; MainActivity2 passes it to the 4G recharge and cloud-storage web
     * screens.
     */
    public static final String EXTRA_DEVICE_ID = "extra_device_id";
    public static final String EXTRA_BIND_DEVICE_SN = "extra_bind_device_sn";
    public static final String EXTRA_BIND_DEVICE_CLOUD_ID = "extra_bind_device_cloud_id";
    public static final String DEVICE_INFO_KEY = "device_info_key";
    public static final String DEVICE_LIST_CONTENT_KEY = "device_list_content_key";
    public static final String AUTO_SEARCH_WIFI_CAMERA = "auto_search_wifi_camera";
    public static final String EXTRA_IS_TRANS_CHANNEL = "extra_is_trans_channel";
    public static final String EXTRA_ALARM_PICTURE_PATH = "extra_alarm_picture_path";
    public static final String EXTRA_FROM_ALARM_REPLAY = "extra_from_alarm_replay";
    public static final String EXTRA_ALARM_REPLAY_TIME = "extra_alarm_replay_time";
    public static final String EXTRA_IS_SD_REPLAY = "extra_is_sd_replay";
    public static final String SMART_DETECT_TYPE = "smart_detect_type";
}
