package DordaVik;

/**
 * Stand-in for the part of the crypto library's block transform that AesCipherFactory builds.
 */
class CipherDecryptor implements CryptoTransform {
    CipherDecryptor(byte[] key, byte[] iv, int mode, int padding, int feedbackSize) {
        // Construction always throws, so no decryptor instance can exist.
        throw new UnsupportedOperationException("the AES core is not part of this build");
    }
}
