/*
 * Holds the shared constants for the UI: intent-style string keys, mode and type codes, status and
 * error values, bit flags, polling limits and navigation codes. Every member is a public static
 * final value with no behavior. Small values are reused from one group to the next, so a number
 * only means something inside the group, or under the key, that it is read with.
 */
package com.ixletro.app.ixletro.ui;

public class UI_CONSTANT {

 



	  /**
     * 弹出对话框的caller标签值
     */
    public static final String CALLER = "caller";

    public final static String ALARM_MUSIC_MODE = "ALARM_MUSIC_MODE";

    public final static int ALARM_MUSIC_MODE_NORMAL = 0;
    public final static int ALARM_MUSIC_MODE_SCENE = 1;

    /**
     * A generic on/off pair, so fields that store these can hold only 0 or 1.
     */
    public static final int ENABLE = 1;
    public static final int DISABLE = 0;

    /**
     * 默认告警时间段:00:00-23:59
     */
    public static final String DEFAULT_ALARM_PERIOD = "[00:00:00-23:59:59]";




    /**
     * 网络模式
     */
    public final static int NETWORK_MODE_UNKNOWN = -1;
    /**
     * The real modes run from 0 to 2, and UNKNOWN sits below that range at -1.
     */
    public final static int NETWORK_MODE_WIFI = 0;
    public final static int NETWORK_MODE_WLAN = 1;
    public final static int NETWORK_MODE_4G = 2;
    /**
     * 运营商
     */
    public final static String OPERATOR_CHINA_TELECOM = "CHINA TELECOM";
    public final static String OPERATOR_CHN_UNICOM = "CHN-UNICOM";
    public final static String OPERATOR_CHINA_MOBILE = "CHINA MOBILE";


 
    public static final int GET_BIND_STATUS_SN = 0;
    public static final int GET_BIND_STATUS_RANDOM_NUMBER = 1;
    /** 绑定结果 - OK */
    // 已与目标设备建立连接
    public static final int IOTBINDSTATE_BIND = 1;
    // 未与目标设备建立连接
    public static final int IOTBINDSTATE_NO_BIND = 0;

    /**
     * 复制通道类型
     */
    // 所有在线设备（默认）
    public final static int CHANNEL_COPY_TYPE_ALL = 0;
    // 自定义
    public final static int CHANNEL_COPY_TYPE_CUSTOMISE = 1;

    /**
     * 灯板类型
     */
    public static final int IOT_LIGHTBOARD_TYPE_NORMAL_INFRARED_PWM_WHITELIGHT = 0;     // 开关白光，开关红外灯 ( 0 ：表示不带该功能  1 ：表示带该功能)
    /**
     * The types run from 0 to 4 with no gaps, which lets a single int select one of the five
     * variants.
     */
    public static final int IOT_LIGHTBOARD_TYPE_NORMAL_INFRARED = 1;                    // 开关白光，开关红外灯
    public static final int IOT_LIGHTBOARD_TYPE_PWM_WHITELIGHT = 2;                     // pwm白光，开关红外灯
    public static final int IOT_LIGHTBOARD_TYPE_PWM_INFRARED = 3;                       // 开关白光，pwm红外灯
    public static final int IOT_LIGHTBOARD_TYPE_PWM_INFRARED_PWM_WHITELIGHT = 4;        // pwm白光，pwm红外灯

    /**
     * 添加设备方式（iot设备）
     */
    // 无线添加
    public static final int ADD_DEVICE_FROM_WIRELESSADD = 0;
    // 有线添加
    public static final int ADD_DEVICE_FROM_WIREADD = 1;

    /**
     * 添加设备方式(NVR通道)
     */
    // 从相册中添加
    public final static int ADD_DEVICE_FROM_ALBUM = 2;
    // 通过IPC添加
    public final static int ADD_DEVICE_FROM_IPC = 1;
    // 通过NVR添加
    public final static int ADD_DEVICE_FROM_NVR = 0;

    /**
     * NVR通道能力值
     */
    // 离线推送功能
    public final static int NVR_CH_ABILITY1_OFFLINE_PUSH = 1 << 0;
    // 语音告警、灯光告警
    public final static int NVR_CH_ABILITY1_VOICE_LIGHT_ALARM = 1 << 1;
    // 人脸识别功能
    public final static int NVR_CH_ABILITY1_HUMAN_FACE = 1 << 2;
    /**
     * 添加设备艺术字来源
     */
    // 来自主动点击行为
    public final static int FROM_ADDDEVICE = 0;
    // WEB返回调用
    public final static int FROM_APPLAYER = 1;
    // 二维码扫描来源
    public final static int FROM_ADDDEVICE_QRCODE = 2;
    // 二维码扫描4G模块来源(特殊)
    public final static int FROM_ADDDEVICE_4G = 3;
    // 重试 根据入口判断
    public final static int FROM_RETRY_ADD_4G_DEVICE = 1;
    // 入口来源 根据 0主页扫码 1xTPS列表添加 2xTPSapp添加来源判断
    public final static int FROM_ADD_DEVICE_ENTRY = 0;

    // 网速测试
    public final static int SPEED_TEST_LATENCY = 0;
    public final static int SPEED_TEST_DOWNLOAD = 1;
    public final static int SPEED_TEST_UPLOAD = 2;
    public final static int SPEED_TEST_BEGIN = 3;
    public final static int SPEED_TEST_END = 4;
    public final static int SPEED_TEST_QOS = 5;
    public final static String SPEED_TEST_QOS_STRING = "qos";
    /**
     * The QOS levels go up with quality from 0 to 2, so ordered comparisons between them work,
     * while the errors below are negative and can never be taken for a level.
     */
    public final static int SPEED_TEST_QOS_GOOD = 2;
    public final static int SPEED_TEST_QOS_COMMON = 1;
    public final static int SPEED_TEST_QOS_BAD = 0;
    public final static int SPEED_TEST_ERR_NOT_INTERNET = -1;
    public final static int SPEED_TEST_ERR_NOT_FIND_SERVER = -2;

    /**
     * 设备平台类型
     */

    public final static int DEVICE_P2P_TYPE_TPS = 10;
    public final static int DEVICE_P2P_TYPE_TUYA = 11;

    /**
     * 子设备类型
     */

    //有线有亦设备(老四G和无线wifi设备)
    public final static int DEV_SUBTYPE_WIFI_WIRED = 1;
    //wifi设备
    public final static int DEV_SUBTYPE_WIFI = 2;
    //4G设备
    public final static int DEV_SUBTYPE_4G = 3;
    //有线设备
    public final static int DEV_SUBTYPE_WIRED = 4;
    //有线设备默认值
    public final static int DEV_SUBTYPE_WIRED_DEF = 0;


    /**
     * 从哪里跳转Pane_Life
     * 	TPS服务条款、隐私协议
     */
    public final static int OPEN_USER_AGREEMENT = 0;
    public final static int OPEN_PRIVACY_POLICY = 1;

    /**
     * 4G流量跳转来源
     */
    // 免流量
    public final static int WEBVIEW_4G_TRAFFIC = 0;
    public final static int WEBVIEW_4G_TRAFFIC_DETAIL = 1;
    // 4G套餐购买
    public final static int WEBVIEW_4G_ORDER = 2;
    // 初次添加4G设备
    public final static int WEBVIEW_4G_TRAFFIC_ADDING_DEVICE = 3;


    public final static int STEP_DEVICE_WIFI = 0;

    /**
     * These are string keys, so whatever stores a value and whatever reads it back must use the
     * same constant.
     */
    public final static String WIFI_STEP_BIND_VERIFY_CODE = "bind_verify_code";
    public final static String WIFI_STEP_BIND_SERIAL_NUMBER = "bind_serial_number";
    public final static String WIFI_STEP_BIND_DEVSUBTYPE = "bind_devsubtype";
    public final static String WIFI_STEP_IS_FROM_STEP2_3IN1 = "from_step2_3in1";
    public final static String WIFI_STEP1_BIND_LOGIN_ID = "bind_login_id";

    /**
     *  WifiDeviceAddStep3Fragment
     */
    public final static int WIFI_STEP3_BIND_STATUS_CHECK_TIMES = 60;
    public final static int WIFI_STEP3_BIND_STATUS_CHECK_COUNTS = 20;
    public final static int WIFI_STEP3_BIND_STATUS_CHECK_INTERVAL = 3 ;
    /**
     * OK is 0 and NG is 1, the reverse of IOTBINDSTATE_BIND and IOTBINDSTATE_NO_BIND, so the two
     * sets of values cannot be swapped for each other.
     */
    public final static int WIFI_STEP3_BIND_OK = 0;
    public final static int WIFI_STEP3_BIND_NG = 1;

    public final static int WIFI_STEP3_FROM_AP = 0;
    public final static int WIFI_STEP3_FROM_QR_CODE = 1;
    public final static int WIFI_STEP3_FROM_QR_LAN = 2;

    /**
     * 人脸检测设备类型
     * */
    public final static int DETECT_DEVICE_TYPE_DEFAULT = 0;
    public final static int DETECT_DEVICE_TYPE_IOT = 1;
    public final static int DETECT_DEVICE_TYPE_FACE = 2;

    /**
     * 人脸识别左侧名单指定服务器查询索引
     * */
    public final static int FACE_LIST_TYPE_ALL = 0;
    public final static int FACE_LIST_TYPE_WHITE = 1;
    public final static int FACE_LIST_TYPE_BLACK = 2;
    public final static int FACE_LIST_TYPE_STRANGER = 3;

    /**
     * The 9000-range codes in this class are all different, so any two of them can be told apart
     * in the same switch.
     */
    public final static int WifiEtcUI_STEP0_GO_TO_LAST_RESULT_WAIT = 9011;

    public final static int WifiEtcUI_STEP2_REFRESH_INTERVAL_TIME = 2000;
    /**
     * The 3in1 refresh interval is a quarter of the ordinary step-2 interval, 500 against 2000.
     */
    public final static int WifiEtcUI_STEP2_3in1_REFRESH_INTERVAL_TIME = 500;

    public final static int WifiEtcUI_STEP2_GO_TO_BIND_RESULT_WAIT = 9012;
    public final static int WifiEtcUI_STEP2_3in1_GO_TO_LAST_RESULT_WAIT = 9016;
    public final static int WifiEtcUI_STEP2_3in1_GO_TO_REPLAY_SOUND_WAVE = 9017;
    public final static int WifiPlayDeviceUI_GO_TO_PLAYER_ACTIVITY = 9010;


    public final static int WifiEtcUI_STEP2_Lan_GO_TO_BIND_RESULT_WAIT = 9013;
    public final static int WifiEtcUI_STEP2_Lan_GO_TO_LAST_RESULT_WAIT = 9014;
    public final static int WifiEtcUI_STEP3_GO_TO_LAST_RESULT_WAIT = 9018;
    public final static int WifiEtcUI_STEP3_SearchUDP_GO_TO_LAST_RESULT_WAIT = 9019;
    public final static int WifiEtcUI_STEP3_GO_TO_LAST_RESULT_NG = 9023;


    public final static int WifiEtcUI_STEP4_GO_TO_PlayerDevice = 9021;
    public final static int WifiEtcUI_STEP3_FourG_GO_TO_LAST_RESULT_WAIT = 9022;

    public final static String STEP3_SEARCHUDP_STATE = "bindstate";
    public final static String STEP3_SEARCHUDP_FLAG = "bindflag";


    /**
     * The initial state is -1, so it can never be mistaken for the success value 0.
     */
    public final static int FourG_BIND_STATE_INITIAL = -1; //初始阶段
    public final static int FourG_BIND_STATE_P2P_CONNECT_OK = 0; //P2P建立连接成功
 

    /**本地定义错误*/
    public final static int FourG_ERROR_MESSAGE_GET_DEVINFO = 0; //获取设备信息失败
    public final static int FourG_ERROR_MESSAGE_GET_BIND_STATUS = 1; //获取设备绑定状态失败
    public final static int FourG_ERROR_MESSAGE_OFFLINE = 2; //设备不在线


    /**
     * The response types run from -1 to 2, with TRANSINFO set apart as the only negative value.
     */
    public final static int BIND_RESPONS_TYPE_TRANSINFO = -1;
    public final static int BIND_RESPONS_TYPE_CONNECT = 0;
    public final static int BIND_RESPONS_TYPE_REGISTER = 1;
    public final static int BIND_RESPONS_TYPE_ADD = 2;

     /**
      * This general bind poll allows 60 checks 3 apart, 180 in total, three times the WIFI_STEP3
      * figure.
      */
     public final static int BIND_STATUS_CHECK_COUNTS = 60;
     public final static int BIND_STATUS_CHECK_INTERVAL = 3;


    //升级文件传送类型
    public final static int UPLOAD_FILE_TYPE_CONFIG = 0;
    public final static int UPLOAD_FILE_TYPE_FIRMWARE = 1;
    public final static int UPLOAD_FILE_TYPE_AUDIO = 2;
    public final static int UPLOAD_FILE_TYPE_PRODUCT_TEST = 3;
    public final static int UPLOAD_FILE_TYPE_HUMAN_FACE = 4;

    //sd卡检测状态

    public final static int SD_CARD_STATE_NORMAL = 0;
    public final static int SD_CARD_STATE_NOT_INSERTED = -1;
    public final static int SD_CARD_STATE_NOT_RW = -2;
    public final static int SD_CARD_STATE_ONLY_READ = -3;
    public final static int SD_CARD_STATE_NOT_INITIAL = -4;
    public final static int SD_CARD_STATE_FORMAT_ING = -5;

    /**
     * This continues the NVR ability bits at 1 << 3, which is 8, so it does not overlap the three
     * flags above.
     */
    public final static int NVR_CH_ABILITY1_RESERVED = 1 << 3;
    /**
     * -99 lies far below the small negative status codes used in this class, so a parse failure
     * cannot be confused with any of them.
     */
    public final static int JSON_PARSE_ERROR_CODE = -99;
    public final static int LOGIN_FAILURE_RETRY_COUNTS = 3;

    /**
     * The navigation codes 9000 to 9003 come before the 9010-and-up step codes, so the two groups
     * never clash.
     */
    public final static int GO_TO_LOGIN_ACTIVITY = 9000;
    public final static int GO_TO_MAIN_ACTIVITY = 9001;
    public final static int GO_TO_PLAYER_ACTIVITY = 9002;
    public final static int GO_TO_MAIN_ACTIVITY2 = 9003;



    public final static int GO_TO_SPEED_TEST_REPORT = 9020;

    //图片采集宽度
    public final static int FACE_YUV_WIDTH = 256;

    //图片采集的高度
    public final static int FACE_YUV_HEIGHT = 384;


    //扣取人脸照片的宽度比例
    public final static int FACE_CROP_RATIO_X = 2;

    //扣取人脸照片的高度比例
    public final static int FACE_CROP_RATIO_Y = 3;

    //人脸检测阈值-标准
    public final static int FACE_DETECT_THRESHOLD = 3;

}
