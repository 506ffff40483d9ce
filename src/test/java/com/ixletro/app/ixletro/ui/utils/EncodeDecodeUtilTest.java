/*
 * Checks that decodeHexString reads hex pairs as UTF-8 bytes, so a multibyte character comes out
 * whole.
 */
package com.ixletro.app.ixletro.ui.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EncodeDecodeUtilTest {
    @Test
    public void hexIsDecodedAsUtf8() {
        assertEquals("Door 门", EncodeDecodeUtil.decodeHexString("446f6f7220e997a8"));
    }
}
