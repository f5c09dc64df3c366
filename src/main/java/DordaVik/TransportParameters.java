package DordaVik;

/**
 * Stand-in for the part of the QUIC library's transport parameters that TlsConnectionState needs.
 */
class TransportParameters {
    /**
     * decode and encode always throw UnsupportedOperationException, so nothing is read or written.
     */
    void decode(byte[] data) {
        throw new UnsupportedOperationException("QUIC and TLS 1.3 are not part of this build");
    }

    byte[] encode() {
        throw new UnsupportedOperationException("QUIC and TLS 1.3 are not part of this build");
    }
}
