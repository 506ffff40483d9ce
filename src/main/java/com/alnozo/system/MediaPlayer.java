package com.alnozo.system;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The voice prompts of the Wi-Fi setup steps. The app holds no recorded prompts, so a step's
 * prompt is a short tone played once per step number.
 */
public class MediaPlayer {
    private static ToneGenerator sTone;

    /** Starts the prompt of a setup step without blocking; any prompt still playing stops first. */
    public static synchronized void playWiFiEtc(int step) {
        stop();
        try {
            sTone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
            sTone.startTone(ToneGenerator.TONE_PROP_BEEP, 150 * Math.max(1, step));
        } catch (RuntimeException e) {
            sTone = null;
        }
    }

    /** Stops the prompt; does nothing when none is playing. */
    public static synchronized void stop() {
        if (sTone != null) {
            sTone.stopTone();
            sTone.release();
            sTone = null;
        }
    }
}
