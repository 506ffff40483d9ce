/*
 * Tests the language screen. When the language is unchanged it only closes. When a new language is
 * chosen it restarts the app and exits the process. The exit is caught by a temporary security
 * manager that turns System.exit into an exception. Fresh process start is then simulated by
 * clearing the static context and language before WelcomeActivity runs with the restart intent.
 * The language is a static on Config, so closeScreens resets it after each test and screens opened
 * here do not leak into later tests.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.app.ixletro.AppHost;
import com.ixletro.app.ixletro.Config;
import com.ixletro.app.ixletro.Global;
import com.ixletro.app.lenovo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingUI_LanguageTest {

    @After
    public void closeScreens() {
        // Screens started by this test are closed so that they do not handle events in later
        // tests.
        DevicesTestUtil.closeStarted();
        Config.m_current_language = 0;
    }

    @Test
    public void savingTheUnchangedLanguageJustCloses() {
        MainActivity2 main = SignedIn.main();
        main.findViewById(R.id.main_language).performClick();
        SettingUI_Language screen = SignedIn.next(main, SettingUI_Language.class);
        int before = Config.m_current_language;
        ListView list = (ListView) screen.findViewById(R.id.lvLanguageList);
        // The list has exactly four languages, which the modulo step below relies on.
        assertEquals(4, list.getCount());

        // Picking another row and back leaves the setting as it was.
        list.performItemClick(null, (before + 2) % 4, 0);
        list.performItemClick(null, before, 0);
        screen.findViewById(R.id.btnRight).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(before, Config.m_current_language);
        // No restart intent means the unchanged choice did not trigger the restart path.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void choosingChineseRestartsTheAppInChinese() {
        MainActivity2 main = SignedIn.main();
        main.findViewById(R.id.main_language).performClick();
        SettingUI_Language screen = SignedIn.next(main, SettingUI_Language.class);
        ((ListView) screen.findViewById(R.id.lvLanguageList)).performItemClick(null, 1, 0);

        // The screen ends the process after starting the app anew; here that exit is refused.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here stops System.exit and carries its status up through performClick.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            screen.findViewById(R.id.btnRight).performClick();
            // Reaching this line means the click returned without trying to exit.
            fail("the app was not restarted");
        } catch (SecurityException exit) {
            // the restart is started and the process is to end
        } finally {
            // Putting the manager back in finally means later tests can exit normally even if this
            // one fails.
            System.setSecurityManager(before);
        }
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent clears the task so that no earlier screen stays below the new start.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // The new process sets the app up again from the saved setting and signs in again.
        Global.m_ctx = null;
        Config.m_current_language = 0;
        WelcomeActivity welcome = DevicesTestUtil.show(WelcomeActivity.class, restart);
        AppHost.settle();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        MainActivity2 restarted = AppHost.openMain(next).get();
        // The restarted main screen's title and language row now show the Chinese strings.
        assertEquals("我的设备", ((TextView) restarted.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("语言", ((TextView) restarted.findViewById(R.id.main_language)).getText().toString());
    }
}
