package DordaVik;

/**
 * Stand-in for the part of the compression library's code-length tree that DeflateEncoder needs.
 */
class CodeLengthTree {
    int[] codeLengths;

    CodeLengthTree(int symbols, int maxLength) {
        // There is one length per symbol, all zero until a tree is built; maxLength is not kept.
        codeLengths = new int[symbols];
    }

    void buildTree() {
        throw new UnsupportedOperationException("deflate Huffman trees are not part of this build");
    }
}
