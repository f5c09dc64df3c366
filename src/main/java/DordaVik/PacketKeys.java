/*
 * Declares the key steps of QUIC packet protection: label expansion, key creation from a secret,
 * an AEAD cipher, and the next key generation. Each static method throws
 * UnsupportedOperationException, which leaves the packetNumber field as the one member that works
 * without throwing.
 */
package DordaVik;

/**
 * Stand-in for the part of the QUIC library's packet protection keys that TlsConnectionState needs.
 */
class PacketKeys {
    long packetNumber;

    static byte[] expandLabel(int hash, byte[] secret, String label, int length) {
        throw new UnsupportedOperationException("QUIC and TLS 1.3 are not part of this build");
    }

    static PacketKeys create(byte[] secret, Object cipher, long version) {
        throw new UnsupportedOperationException("QUIC and TLS 1.3 are not part of this build");
    }

    static AeadCipher newAeadCipher() {
        throw new UnsupportedOperationException("QUIC and TLS 1.3 are not part of this build");
    }

    static PacketKeys nextGeneration(PacketKeys keys) {
        throw new UnsupportedOperationException("QUIC and TLS 1.3 are not part of this build");
    }
}
