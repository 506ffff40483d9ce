/*
 * Checks the username and hotspot-password formats by their length bounds and allowed characters.
 */
package com.ixletro.app.ixletro.ui.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DataCheckUtilTest {
    @Test
    public void userNameAndHotspotPasswordFormats() {
        assertTrue(DataCheckUtil.isRightUserName("abcd"));
        assertTrue(DataCheckUtil.isRightUserName("user_2024"));
        // For usernames, 4 and 9 characters pass while 3 and 21 fail; a space or null fails too.
        assertFalse(DataCheckUtil.isRightUserName("abc"));
        assertFalse(DataCheckUtil.isRightUserName("abcdefghijklmnopqrstu"));
        assertFalse(DataCheckUtil.isRightUserName("ab cd"));
        assertFalse(DataCheckUtil.isRightUserName(null));

        assertTrue(DataCheckUtil.isRightAPPwd("12345678"));
        // For passwords, 8 characters pass while 7 and 21 fail, and a space fails.
        assertFalse(DataCheckUtil.isRightAPPwd("1234567"));
        assertFalse(DataCheckUtil.isRightAPPwd("123456789012345678901"));
        assertFalse(DataCheckUtil.isRightAPPwd("pass word"));
    }
}
