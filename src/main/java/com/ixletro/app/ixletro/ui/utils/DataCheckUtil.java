package com.ixletro.app.ixletro.ui.utils;

/** Format checks for what the user types before it is sent to the server or a device. */
public class DataCheckUtil {
    /** An account name: 4 to 20 letters, digits or underscores (the field's regexp is \w*). */
    public static boolean isRightUserName(String name) {
        return name != null && name.matches("\\w{4,20}");
    }

    /**
     * A device hotspot password: 8 (the Wi-Fi minimum) to 20 (the field's cap) letters, digits or
     * underscores, so that it also fits the device's XML command as is.
     */
    public static boolean isRightAPPwd(String pwd) {
        return pwd != null && pwd.matches("\\w{8,20}");
    }
}
