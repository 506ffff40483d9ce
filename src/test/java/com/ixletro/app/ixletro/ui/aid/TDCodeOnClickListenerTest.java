/*
 * Checks that the scan-result callback passes scanned text to the handler only when the request
 * code, the result code and the result intent all fit, and that the share-code check accepts the
 * share link but not a bare serial.
 */
package com.ixletro.app.ixletro.ui.aid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TDCodeOnClickListenerTest {
    @Test
    public void handsOnOnlyASuccessfulScan() {
        final List<String> got = new ArrayList<>();
        TDCodeOnClickListener l = new TDCodeOnClickListener(new TDCodeOnClickListener.TDCodeInterface() {
            @Override
            public void handleData(String data) {
                got.add(data);
            }
        });
        Intent result = new Intent().putExtra(TDCodeOnClickListener.RESULT_KEY, "SN123");
        // Each of these three calls lacks one condition (a cancelled result, another request code,
        // no intent), so none may reach handleData and the list stays empty.
        l.tdCodeRecv(TDCodeOnClickListener.REQUEST_CODE, Activity.RESULT_CANCELED, result);
        l.tdCodeRecv(1, Activity.RESULT_OK, result);
        l.tdCodeRecv(TDCodeOnClickListener.REQUEST_CODE, Activity.RESULT_OK, null);
        assertTrue(got.isEmpty());
        // With all three conditions right, the RESULT_KEY extra reaches the handler exactly once.
        l.tdCodeRecv(TDCodeOnClickListener.REQUEST_CODE, Activity.RESULT_OK, result);
        assertEquals(1, got.size());
        assertEquals("SN123", got.get(0));
    }

    @Test
    public void shareCodeIsTheShareLink() {
        assertTrue(TDCodeOnClickListener.isRightShareCode(
                "http://share.vendor.example/share/index.html?Code=ab12&Devid=D1&User=u"));
        assertFalse(TDCodeOnClickListener.isRightShareCode("SN123"));
    }
}
