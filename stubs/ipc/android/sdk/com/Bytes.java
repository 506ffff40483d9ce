// Stand-in helper of the camera maker's native SDK data classes; not the real library.
package ipc.android.sdk.com;

import java.nio.charset.StandardCharsets;

final class Bytes {
    private Bytes() {
    }

    /** Copies the UTF-8 text into the NUL-padded buffer, cut to its size. */
    static void copy(String text, byte[] buffer) {
        if (text == null) {
            return;
        }
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, buffer, 0, Math.min(b.length, buffer.length));
    }

    static byte[] padded(String text, int size) {
        byte[] buffer = new byte[size];
        copy(text, buffer);
        return buffer;
    }
}
