/*
 * Reads from source through one of two decoders chosen once at construction: PlainInputStream when
 * selector is 0, SnappyInputStream otherwise. Both read methods forward to that decoder. Closing
 * releases only the underlying source, and only when closeSource is set.
 */
package DordaVik;

import java.io.IOException;
import java.io.InputStream;

public class SwitchingInputStream extends InputStream {
    private InputStream source;
    private int selector;
    private PlainInputStream primaryStream;
    private SnappyInputStream secondaryStream;
    private boolean closeSource;

    public SwitchingInputStream(InputStream source, int selector, boolean closeSource) {
        this.source = source;
        this.selector = selector;
        this.closeSource = closeSource;
        // Only the chosen decoder is created and the other field stays null, which is why every
        // read checks the same selector.
        if (selector == 0) {
            this.primaryStream = new PlainInputStream(source);
        } else {
            this.secondaryStream = new SnappyInputStream(source, false);
        }
    }

    @Override
    public int read() throws IOException {
        if (this.selector == 0) {
            return this.primaryStream.read();
        }
        return this.secondaryStream.read();
    }

    @Override
    public int read(final byte[] b, final int off, final int len) throws IOException {
        if (this.selector == 0) {
            return this.primaryStream.read(b, off, len);
        }
        return this.secondaryStream.read(b, off, len);
    }

    @Override
    public void close() {
        if (this.closeSource) {
            try {
                this.source.close();
            }
            catch (IOException ex) {
                // close() declares no IOException, so a failure is rethrown wrapped in
                // Asn1Exception.
                throw new Asn1Exception(ex);
            }
        }
    }
}
