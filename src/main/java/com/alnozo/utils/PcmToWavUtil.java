/*
 * Copies a raw PCM file into a WAV file. convertPcmToWav measures the PCM length, writes the
 * header that wavHeader builds from that length and the format arguments, and then streams the
 * samples after it in 8 KB chunks. The put helpers store each multi-byte field little-endian, as
 * RIFF requires.
 */
package com.alnozo.utils;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Wraps raw PCM samples into a WAV (RIFF) file. */
public class PcmToWavUtil {
    private static final String TAG = "PcmToWavUtil";

    /** Writes wavPath: a 44-byte PCM header, then the bytes of pcmPath. Returns false on an I/O error. */
    public static boolean convertPcmToWav(String pcmPath, String wavPath, int sampleRate, int channels, int bitsPerSample) {
        byte[] buffer = new byte[8192];
        try (FileInputStream in = new FileInputStream(pcmPath);
             FileOutputStream out = new FileOutputStream(wavPath)) {
            // The length is read before any copying, because the header comes first and must
            // already carry the data size.
            long dataLen = in.getChannel().size();
            out.write(wavHeader(dataLen, sampleRate, channels, bitsPerSample));
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "convertPcmToWav failure: " + e);
            return false;
        }
    }

    static byte[] wavHeader(long dataLen, int sampleRate, int channels, int bitsPerSample) {
        // For example, 16000 Hz mono 16-bit gives byteRate 16000*1*16/8 = 32000 bytes per second
        // and blockAlign 2 bytes per frame.
        int byteRate = sampleRate * channels * bitsPerSample / 8;
        int blockAlign = channels * bitsPerSample / 8;
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        // The RIFF size counts everything after the first 8 bytes: the 36 remaining header bytes
        // plus the data.
        putInt(h, 4, (int) (dataLen + 36));
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);
        // Format tag 1 means uncompressed PCM. The 16 above is the size of this fmt chunk.
        putShort(h, 20, 1);
        putShort(h, 22, channels);
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        putShort(h, 32, blockAlign);
        putShort(h, 34, bitsPerSample);
        putAscii(h, 36, "data");
        putInt(h, 40, (int) dataLen);
        return h;
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int off, int v) {
        for (int i = 0; i < 4; i++) {
            // i=0 stores the lowest byte, so 32000 (0x7D00) becomes 00 7D 00 00.
            b[off + i] = (byte) (v >> (8 * i));
        }
    }

    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }
}
