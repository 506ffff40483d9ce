package com.ixletro.app.ixletro.ui;

import android.widget.ListView;

import com.ixletro.app.ixletro.Config;
import com.ixletro.app.lenovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingUI_LanguageTest {

    @Test
    public void savingTheUnchangedLanguageJustCloses() {
        MainActivity2 main = SignedIn.main();
        main.findViewById(R.id.main_language).performClick();
        SettingUI_Language screen = SignedIn.next(main, SettingUI_Language.class);
        int before = Config.m_current_language;
        ListView list = (ListView) screen.findViewById(R.id.lvLanguageList);
        assertEquals(4, list.getCount());

        // Picking another row and back leaves the setting as it was.
        list.performItemClick(null, (before + 2) % 4, 0);
        list.performItemClick(null, before, 0);
        screen.findViewById(R.id.btnRight).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(before, Config.m_current_language);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
