package DordaVik;

/**
 * Stand-in for the part of the compression library's deflater base that DeflaterEngine needs.
 */
abstract class Deflater {
    protected byte[] window;
    protected int strStart;
    protected int windowEnd;
    protected byte[] inputBuf;
    protected int inputOff;
    protected int inputEnd;
    protected OutputBuffer pending;
    protected int state;
    protected long totalIn;

    protected int readPending(byte[] buf, int off, int len) {
        // Always throws at this level.
        throw new UnsupportedOperationException("the deflater base is not part of this build");
    }

    /**
     * Does nothing at this level.
     */
    public void reset() {
    }

    /**
     * Subclasses give the read, and their failures surface as Asn1Exception.
     */
    public abstract int read(byte[] buf, int off, int len) throws Asn1Exception;
}
