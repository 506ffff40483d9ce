/*
 * Runs a speed test from its screen and checks the server name, delay and upload speed that it
 * shows. The test then waits for the screen to close and open the result page, and checks that
 * page's quality text. The results arrive asynchronously, so waitUntil polls the views instead of
 * reading them once.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixletro.app.lenovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.ixletro.app.ixletro.ui.SettingsTestUtil.open;
import static com.ixletro.app.ixletro.ui.SettingsTestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingUI_SpeedTestTest {

    @Test
    public void aFinishedTestShowsTheServerSpeedAndOpensTheGradedResult() {
        SettingsTestUtil.signIn();
        SettingUI_SpeedTest test = open(SettingUI_SpeedTest.class, new Intent(RuntimeEnvironment.getApplication(), SettingUI_SpeedTest.class));
        test.findViewById(R.id.speed_test_start).performClick();
        // The start button stays disabled while a test is running, so it cannot be started twice.
        assertFalse(test.findViewById(R.id.speed_test_start).isEnabled());
        TextView upload = test.findViewById(R.id.tv_upload_value);
        // The upload value is filled last, so the server and delay rows checked below are already
        // set when it appears.
        waitUntil("upload speed shown", () -> "8.50".equals(upload.getText().toString()));
        assertEquals("Test server", ((TextView) test.findViewById(R.id.tv_server_name)).getText().toString());
        assertEquals("35", ((TextView) test.findViewById(R.id.tv_delay_value)).getText().toString());
        // The end notification opens the result page 3 s later.
        waitUntil("result page", () -> {
            // Each poll moves the main looper's clock forward 3 s. This runs the delayed start of
            // the result page without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return test.isFinishing();
        });
        Intent result = shadowOf(test).getNextStartedActivity();
        assertEquals(SpeedTestResult.class.getName(), result.getComponent().getClassName());
        // The quality is passed as a string extra. "2" is shown as the good grade on the result
        // page.
        assertEquals("2", result.getStringExtra("qos"));
        SpeedTestResult page = open(SpeedTestResult.class, result);
        assertEquals(page.getString(R.string.speed_test_qos_good), ((TextView) page.findViewById(R.id.tv_speed_test_qos)).getText().toString());
        // performClick returns true only when a click listener is set on the back button.
        assertTrue(page.findViewById(R.id.btnLeft_rl).performClick());
    }
}
