/*
 * Collects text as UTF-8 bytes in one ByteArrayOutputStream. Every append overload writes to that
 * same stream, getText decodes all bytes so far, getBytes returns a copy of them, and clear
 * empties the stream so it can be reused.
 */
package DordaVik;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Growable UTF-8 text kept as bytes.
 */
class TextBuffer {
    private ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    void append(String text) {
        bytes.writeBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The number goes in as its decimal text, so -42 adds the three bytes of "-42".
     */
    void append(int number) {
        append(String.valueOf(number));
    }

    void appendText(String text) {
        append(text);
    }

    void appendNumber(int number) {
        append(number);
    }

    /**
     * Writes the first length bytes of data; a length beyond the array throws
     * IndexOutOfBoundsException.
     */
    void append(byte[] data, int length) {
        bytes.write(data, 0, length);
    }

    String getText() {
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    byte[] getBytes() {
        return bytes.toByteArray();
    }

    int getLength() {
        return bytes.size();
    }

    void clear() {
        bytes.reset();
    }
}
