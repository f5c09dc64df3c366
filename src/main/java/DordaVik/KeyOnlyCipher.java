package DordaVik;

/**
 * Stand-in for the part of the crypto library's key-only transform that AesCipherConfig builds.
 */
class KeyOnlyCipher implements CipherEngine {
    /**
     * Always throws UnsupportedOperationException, so no instance is ever made.
     */
    KeyOnlyCipher(byte[] key, boolean encrypt) {
        throw new UnsupportedOperationException("the AES core is not part of this build");
    }
}
