/*
 * Checks how CloudAnd4gUtils reads a Combo plan string into a PlayerDevice and how its predicates
 * classify the plan. Devices are built from a template string in which only status, tstcard,
 * remind, offlinebuy and surplus vary. A second test checks that a plan string missing its
 * attributes is not applied over an earlier plan.
 */
package com.ixletro.app.ixletro.ui;

import com.ixletro.app.ixletro.sdk.impl.PlayerDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CloudAnd4gUtilsTest {

    /**
     * Parses one Combo element with the given status, tstcard, remind, offlinebuy and surplus.
     * iccid, valid, endTime and cloudremind are the same for every device.
     */
    private static PlayerDevice dev(String status, int tst, int remind, int offlineBuy, double surplus) {
        PlayerDevice dev = new PlayerDevice();
        CloudAnd4gUtils.parseComboInfo("<Combo iccid=\"8986\" tstcard=\"" + tst + "\" status=\"" + status
                + "\" remind=\"" + remind + "\" offlinebuy=\"" + offlineBuy + "\" surplus=\"" + surplus
                + "\" valid=\"2027-01-01\" endTime=\"2026-12-31\" cloudremind=\"1\" />", dev);
        return dev;
    }

    @Test
    public void planStates() {
        PlayerDevice fresh = dev("0", 1, 0, 0, 0);
        assertTrue(CloudAnd4gUtils.isNotActivationCard(fresh));
        assertTrue(CloudAnd4gUtils.isZeroBuy(fresh));
        assertFalse(CloudAnd4gUtils.isComboExpiration(fresh));
        // remind is 1, but status "0" (never activated) still means no near-expiration reminder.
        assertFalse("a card never activated is no reminder case", CloudAnd4gUtils.isComboNearExpiration(dev("0", 1, 1, 0, 0)));

        PlayerDevice inUse = dev("1", 1, 1, 1, 0);
        assertFalse(CloudAnd4gUtils.isNotActivationCard(inUse));
        assertFalse(CloudAnd4gUtils.isZeroBuy(inUse));
        assertTrue(CloudAnd4gUtils.isComboNearExpiration(inUse));
        // surplus 0 means the data allowance counts as used up.
        assertTrue(CloudAnd4gUtils.isFlowExpiration(inUse));
        assertTrue(CloudAnd4gUtils.isOfflineBuy(inUse));
        // A positive surplus of 12.5 is not counted as used up.
        assertFalse(CloudAnd4gUtils.isFlowExpiration(dev("1", 1, 0, 0, 12.5)));
        // Status "2" is the expired plan state.
        assertTrue(CloudAnd4gUtils.isComboExpiration(dev("2", 1, 0, 0, 0)));

        // tstcard 0 means not a TST card; even with status "0" it gets no free plan.
        PlayerDevice foreign = dev("0", 0, 0, 0, 0);
        assertFalse(CloudAnd4gUtils.isTSTCard(foreign));
        assertFalse("a foreign card gets no free plan", CloudAnd4gUtils.isZeroBuy(foreign));
        // cloudremind is 1 in the template, so the cloud plan also counts as near its end.
        assertTrue(CloudAnd4gUtils.isCloudComboNearExpiration(inUse));
        // endTime is stored in the separate cloud plan info, not in the 4G plan.
        assertEquals("2026-12-31", inUse.m_CloudComboInfo.getEndTime());
    }

    @Test
    public void unreadablePlanLeavesTheDeviceAsItWas() {
        PlayerDevice dev = dev("1", 1, 0, 0, 5);
        // This string has only a status. Status stays "1" and surplus stays 5.0, so the whole
        // string is dropped, the status it does carry included.
        CloudAnd4gUtils.parseComboInfo("<Combo status=\"2\" />", dev);
        assertEquals("1", dev.m_4gComboInfo.getStatus());
        assertEquals(5.0, dev.m_4gComboInfo.getSurplus(), 0);
    }
}
