/*
 * Holds the app settings as static fields. loadData fills them from Global.m_spu, using the same
 * defaults as the field initializers, and saveData writes all five back under the same keys.
 * applyLanguage maps m_current_language to a locale and applies it to a resource configuration.
 * Global.init calls loadData before applyLanguage, so the saved language is applied at start, and
 * saveData persists runtime changes.
 */
package com.ixletro.app.ixletro;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * App settings kept across runs: the language (0 auto, 1 Chinese, 2 English, 3 Vietnamese), the
 * debug switches and the login a camera not yet bound answers on its hotspot or the LAN.
 */
public class Config {
    public static int m_current_language = 0;
    public static boolean m_show_video_info = false;
    public static boolean m_enable_test_mode = false;
    /** The cameras' factory login, unless set otherwise. */
    public static String m_device_lan_user = "admin";
    public static String m_device_lan_password = "123456";

    private static final String KEY_LANGUAGE = "current_language";
    private static final String KEY_SHOW_VIDEO_INFO = "show_video_info";
    private static final String KEY_TEST_MODE = "enable_test_mode";
    private static final String KEY_DEVICE_LAN_USER = "device_lan_user";
    private static final String KEY_DEVICE_LAN_PASSWORD = "device_lan_password";

    /**
     * Global.m_spu must be set first; Global.init creates it before calling this method.
     */
    static void loadData() {
        m_current_language = Global.m_spu.loadIntSharedPreference(KEY_LANGUAGE, 0);
        m_show_video_info = Global.m_spu.loadBooleanSharedPreference(KEY_SHOW_VIDEO_INFO, false);
        m_enable_test_mode = Global.m_spu.loadBooleanSharedPreference(KEY_TEST_MODE, false);
        m_device_lan_user = Global.m_spu.loadStringSharedPreference(KEY_DEVICE_LAN_USER, "admin");
        m_device_lan_password = Global.m_spu.loadStringSharedPreference(KEY_DEVICE_LAN_PASSWORD, "123456");
    }

    public static void saveData() {
        Global.m_spu.saveSharedPreferences(KEY_LANGUAGE, m_current_language);
        Global.m_spu.saveSharedPreferences(KEY_SHOW_VIDEO_INFO, m_show_video_info);
        Global.m_spu.saveSharedPreferences(KEY_TEST_MODE, m_enable_test_mode);
        Global.m_spu.saveSharedPreferences(KEY_DEVICE_LAN_USER, m_device_lan_user);
        Global.m_spu.saveSharedPreferences(KEY_DEVICE_LAN_PASSWORD, m_device_lan_password);
    }

    /** Applies the chosen language to the app's resources; "auto" keeps the system's. */
    static void applyLanguage(Resources res) {
        Locale locale;
        switch (m_current_language) {
            case 1:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2:
                locale = Locale.ENGLISH;
                break;
            case 3:
                locale = new Locale("vi");
                break;
            default:
                // Any value other than 1 to 3, including 0, takes the first locale of the system
                // resources, so choosing auto undoes an earlier app override.
                locale = Resources.getSystem().getConfiguration().getLocales().get(0);
                break;
        }
        // Works on a copy, so the other settings are kept and only the locale changes.
        Configuration conf = new Configuration(res.getConfiguration());
        conf.setLocale(locale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }
}
