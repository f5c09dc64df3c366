package DordaVik;

/**
 * Stand-in for the part of the crypto library's AEAD cipher base that AuthenticatedCipher needs.
 */
abstract class AeadCipherBase {
    protected boolean authenticated;
    protected boolean streamMode;
    protected boolean hasTag;
    protected byte[] nonce;

    /**
     * No argument is kept. The fields stay false and null until a subclass sets them.
     */
    AeadCipherBase(byte[] key, int blockSize, int nonceSize, int keySize, int tagSize, int dataSize) {
    }

    protected abstract void resetState() throws Exception;
}
