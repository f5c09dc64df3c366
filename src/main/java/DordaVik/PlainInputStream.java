package DordaVik;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Passes the bytes of an uncompressed source through unchanged.
 */
class PlainInputStream extends FilterInputStream {
    PlainInputStream(InputStream source) {
        // Adds nothing to FilterInputStream, so every read goes straight to the source.
        super(source);
    }
}
