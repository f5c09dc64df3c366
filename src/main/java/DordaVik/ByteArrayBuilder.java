package DordaVik;

import java.util.Arrays;

/**
 * A growable byte array that also serves as a queue: bytes are appended at the end and removed
 * from any range. array() and getBuffer() return the live backing array.
 */
public class ByteArrayBuilder {
    /**
     * Starts at 64 bytes; only the first count bytes hold data.
     */
    private byte[] data = new byte[64];
    private int count = 0;

    public ByteArrayBuilder() {
    }

    private void ensure(int extra) {
        if (count + extra > data.length) {
            // Doubling keeps appends cheap over time; a need beyond double is met exactly.
            // Example: 64 bytes full, appending 100 grows the array to 164.
            data = Arrays.copyOf(data, Math.max(data.length * 2, count + extra));
        }
    }

    public void append(byte b) {
        ensure(1);
        data[count++] = b;
    }

    public void append(byte[] b, int off, int len) {
        ensure(len);
        System.arraycopy(b, off, data, count, len);
        count += len;
    }

    public void appendArray(byte[] b) {
        append(b, 0, b.length);
    }

    public void appendAll(byte[] b) {
        appendArray(b);
    }

    public byte[] array() {
        // The array is live and longer than the data: read only length() bytes, and after an
        // append it may be a different array.
        return data;
    }

    public byte[] getBuffer() {
        return array();
    }

    public int length() {
        return count;
    }

    public int size() {
        return length();
    }

    public byte[] copyOfRange(int from, int to) {
        // Not bounded by count, so a range past length() returns stale or zero bytes.
        return Arrays.copyOfRange(data, from, to);
    }

    public void clear() {
        // The capacity is kept; old bytes stay until overwritten.
        count = 0;
    }

    /**
     * Removes len bytes starting at off and moves the rest down.
     */
    public void remove(int off, int len) {
        // Example: count 10, remove(2, 3) moves bytes 5 to 9 down to 2 to 6, and count becomes 7.
        System.arraycopy(data, off + len, data, off, count - off - len);
        count -= len;
    }
}
