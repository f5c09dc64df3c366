package DordaVik;

/**
 * Stand-in for the part of the crypto library's AES transform that AesCipherConfig builds.
 */
class AesEncryptor implements CipherEngine {
    /**
     * The constructor always throws, so no instance is ever made.
     */
    AesEncryptor(byte[] key, byte[] iv, int mode, int padding, int blockSize) {
        throw new UnsupportedOperationException("the AES core is not part of this build");
    }
}
