package com.ixletro.app.ixletro.ui.utils;

import java.nio.charset.StandardCharsets;

/** Text the devices send hex-encoded (alarm info, face alarm type names). */
public class EncodeDecodeUtil {
    /** "e4bda0" gives the UTF-8 text of those bytes; text that is not hex is returned unchanged. */
    public static String decodeHexString(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return hex;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return hex;
            }
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
