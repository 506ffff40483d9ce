/*
 * Checks RegexpEditText.validate: an empty field passes unless it is required, and the regexp must
 * match the whole text.
 */
package com.ixletro.app.ixletro.ui.ext;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegexpEditTextTest {
    @Test
    public void validateChecksRequiredAndTheWholeText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RegexpEditText et = new RegexpEditText(activity, null);
        et.setRegexp("\\w*");
        assertTrue(et.validate());
        et.setRequired(true);
        // Once the field is required, the empty text fails even though \w* matches it.
        assertFalse(et.validate());
        et.setText("ab_12");
        assertTrue(et.validate());
        et.setText("ab-12");
        // \w* matches parts of "ab-12" such as "ab", so this failure shows that a match inside the
        // text is not enough.
        assertFalse(et.validate());
    }
}
