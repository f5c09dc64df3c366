package DordaVik;

/**
 * Stand-in for the part of the QUIC library's length-prefixed writer that TlsConnectionState needs.
 */
class ByteWriter {
    /**
     * Every method throws UnsupportedOperationException, so any write or read fails at once.
     */
    void writeLength(int length) {
        throw new UnsupportedOperationException("QUIC and TLS 1.3 are not part of this build");
    }

    void write(byte[] data) {
        throw new UnsupportedOperationException("QUIC and TLS 1.3 are not part of this build");
    }

    byte[] toByteArray() {
        throw new UnsupportedOperationException("QUIC and TLS 1.3 are not part of this build");
    }
}
