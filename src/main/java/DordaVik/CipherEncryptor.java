package DordaVik;

/**
 * Stand-in for the part of the crypto library's block transform that AesCipherFactory builds.
 */
class CipherEncryptor implements CryptoTransform {
    CipherEncryptor(byte[] key, byte[] iv, int mode, int padding, int feedbackSize) {
        // Construction always throws, so no encryptor instance can exist.
        throw new UnsupportedOperationException("the AES core is not part of this build");
    }
}
