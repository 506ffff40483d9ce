/*
 * Runs MessageListener under Robolectric, whose ShadowLog records android.util.Log calls. The test
 * checks the level and text of the log entry for the end of playback and for an error.
 */
package com.alnozo.baidutts.listener;

import android.util.Log;

import com.baidu.tts.client.SpeechError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The TTS listener logs playback end at info level and errors at error level. */
@RunWith(RobolectricTestRunner.class)
public class MessageListenerTest {

    @Test
    public void logsSpeechEndAndErrors() {
        MessageListener listener = new MessageListener();
        SpeechError error = new SpeechError();
        error.code = -8;
        error.description = "network";
        listener.onSpeechFinish("u1");
        listener.onError("u2", error);

        // Only entries logged under the "MessageListener" tag are read, so logs from other tags
        // cannot change the count.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MessageListener");
        // Exactly one entry per callback is expected, in the order the callbacks were made.
        assertEquals(2, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("TtsEnd", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        // The error line must hold the error's description and code and end with the utterance id.
        assertTrue(logs.get(1).msg.contains("network") && logs.get(1).msg.contains("-8") && logs.get(1).msg.endsWith("u2"));
    }
}
