package DordaVik;

/**
 * Stand-in for the part of the TLS library's peer certificate that TlsConnectionState needs.
 */
class PeerCertificate {
    /**
     * The bytes are not kept, and getHostName always throws.
     */
    PeerCertificate(byte[] data) {
    }

    byte[] getHostName() {
        throw new UnsupportedOperationException("QUIC and TLS 1.3 are not part of this build");
    }
}
