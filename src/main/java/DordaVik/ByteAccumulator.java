/*
 * Buffers appended byte arrays in one stream. toByteArray returns a copy of everything since the
 * last clear, and equal compares two arrays by content, with two nulls counting as equal.
 */
package DordaVik;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Collects bytes until they are taken out.
 */
class ByteAccumulator {
    private ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    static boolean equal(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    void append(byte[] data) {
        bytes.writeBytes(data);
    }

    byte[] toByteArray() {
        return bytes.toByteArray();
    }

    void clear() {
        bytes.reset();
    }
}
