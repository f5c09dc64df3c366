package DordaVik;

import java.io.ByteArrayOutputStream;

/**
 * Collects the bytes of an answer.
 */
public class ResponseBuffer extends ByteArrayOutputStream {
    public byte[] getBytes() {
        // Each call gives a new copy of the bytes written so far.
        return toByteArray();
    }
}
