package DordaVik;

/**
 * Stand-in for the part of the compression library's bit output buffer that the deflate classes need.
 */
class OutputBuffer {
    boolean isFlushed() {
        // Always reports flushed. finish and writeBits always throw UnsupportedOperationException.
        return true;
    }

    void finish() {
        throw new UnsupportedOperationException("the deflate bit writer is not part of this build");
    }

    void writeBits(int value, int count) {
        throw new UnsupportedOperationException("the deflate bit writer is not part of this build");
    }
}
