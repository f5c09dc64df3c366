package DordaVik;

/**
 * Stand-in for the part of the TLS library's AEAD cipher and HKDF that TlsConnectionState needs.
 */
class AeadCipher {
    /**
     * Each method here always throws UnsupportedOperationException, so a QUIC or TLS 1.3 path
     * fails at its first call.
     */
    static byte[] hkdfExtract(int hash, byte[] salt, byte[] secret) {
        throw new UnsupportedOperationException("QUIC and TLS 1.3 are not part of this build");
    }

    void init(byte[] key, byte[] iv) {
        throw new UnsupportedOperationException("QUIC and TLS 1.3 are not part of this build");
    }

    void update(byte[] nonce, byte[] aad, byte[] data) {
        throw new UnsupportedOperationException("QUIC and TLS 1.3 are not part of this build");
    }

    byte[] doFinal(byte[] data) {
        throw new UnsupportedOperationException("QUIC and TLS 1.3 are not part of this build");
    }
}
