/*
 * Signs in as the demo account, taps the local media entry on the main screen, and checks that the
 * screen it starts sets exactly one content view.
 */
package com.ixletro.app.ixletro.ui;

import com.ixletro.app.lenovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ShowLocalMediaActivityTest {

    @Test
    public void mediaEntryOpensTheLocalMediaScreen() {
        MainActivity2 main = SignedIn.main();
        main.findViewById(R.id.main_local_media).performClick();
        ShowLocalMediaActivity media = SignedIn.next(main, ShowLocalMediaActivity.class);
        assertEquals(1, ((android.view.ViewGroup) media.findViewById(android.R.id.content)).getChildCount());
    }
}
