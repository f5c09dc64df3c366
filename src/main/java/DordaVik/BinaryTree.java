/*
 * Takes a dictionary size and does not keep it. Every other method throws
 * UnsupportedOperationException, so only construction succeeds.
 */
package DordaVik;

/**
 * Stand-in for the part of the LZMA encoder's 2/3/4-byte hash tables that HashChainMatchFinder needs.
 */
class BinaryTree {
    /**
     * The size is ignored, so instances made with any size behave alike and no table memory is
     * allocated.
     */
    BinaryTree(int dictSize) {
    }

    /**
     * Like every method below, this fails at run time whatever the argument, so no caller can rely
     * on a result or a side effect.
     */
    void shift(int offset) {
        throw new UnsupportedOperationException("the LZMA encoder is not part of this build");
    }

    void update(byte[] buffer, int position) {
        throw new UnsupportedOperationException("the LZMA encoder is not part of this build");
    }

    int getPosA() {
        throw new UnsupportedOperationException("the LZMA encoder is not part of this build");
    }

    int getPosB() {
        throw new UnsupportedOperationException("the LZMA encoder is not part of this build");
    }

    int getHead() {
        throw new UnsupportedOperationException("the LZMA encoder is not part of this build");
    }

    void setPos(int position) {
        throw new UnsupportedOperationException("the LZMA encoder is not part of this build");
    }
}
