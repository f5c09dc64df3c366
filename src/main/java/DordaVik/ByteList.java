/*
 * Grows a list of bytes inside a stream.
 */
package DordaVik;

import java.io.ByteArrayOutputStream;

/**
 * A growable list of bytes.
 */
class ByteList {
    private ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    void add(byte b) {
        bytes.write(b);
    }

    /**
     * Copies the whole buffer on each call, so the cost grows with the list size; an index outside
     * the list throws ArrayIndexOutOfBoundsException.
     */
    byte get(int index) {
        return bytes.toByteArray()[index];
    }

    byte[] toArray() {
        return bytes.toByteArray();
    }
}
