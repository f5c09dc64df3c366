package DordaVik;

/**
 * Stand-in for the part of the crypto library's block cipher core that BlockCipherStream needs.
 */
class CipherCore {
    /**
     * Each of these methods throws UnsupportedOperationException, so no key is expanded and no
     * block is transformed.
     */
    static void expandKey(byte[] key, int[] schedule, int[] work) {
        throw new UnsupportedOperationException("the block cipher core is not part of this build");
    }

    static void transformBlock(byte[] block, int[] schedule, int[] work) {
        throw new UnsupportedOperationException("the block cipher core is not part of this build");
    }

    static void inverseTransformBlock(byte[] block, int[] schedule, int[] work) {
        throw new UnsupportedOperationException("the block cipher core is not part of this build");
    }
}
