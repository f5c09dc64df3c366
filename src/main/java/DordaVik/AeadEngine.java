package DordaVik;

/**
 * Stand-in for the part of the crypto library's AEAD engine that AuthenticatedCipher needs.
 */
class AeadEngine {
    /**
     * Both methods throw UnsupportedOperationException on every call.
     */
    void init(byte[] ad, byte[] key, long sequence, int type, int version) {
        throw new UnsupportedOperationException("the AEAD engine is not part of this build");
    }

    void reset(byte[] nonce) {
        throw new UnsupportedOperationException("the AEAD engine is not part of this build");
    }
}
