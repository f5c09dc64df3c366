/*
 * Keeps a count per symbol for DeflateEncoder; each method that builds, counts, writes or outputs
 * the tree throws UnsupportedOperationException, so only the frequencies array can be used.
 */
package DordaVik;

/**
 * Stand-in for the part of the compression library's Huffman tree that DeflateEncoder needs.
 */
class HuffmanTree {
    /**
     * One counter per symbol, indexed by symbol number and zero at the start.
     */
    int[] frequencies;

    HuffmanTree(int symbols, int maxLength) {
        // The array length is the symbols argument; maxLength is not kept.
        frequencies = new int[symbols];
    }

    void buildTree() {
        throw new UnsupportedOperationException("deflate Huffman trees are not part of this build");
    }

    void buildCodes() {
        throw new UnsupportedOperationException("deflate Huffman trees are not part of this build");
    }

    void countCodeLengths(CodeLengthTree tree) {
        throw new UnsupportedOperationException("deflate Huffman trees are not part of this build");
    }

    int getCodeCount() {
        throw new UnsupportedOperationException("deflate Huffman trees are not part of this build");
    }

    void writeTree(OutputBuffer out, CodeLengthTree tree) {
        throw new UnsupportedOperationException("deflate Huffman trees are not part of this build");
    }

    void setOutput(OutputBuffer out) {
        throw new UnsupportedOperationException("deflate Huffman trees are not part of this build");
    }

    void writeSymbol(int symbol) {
        throw new UnsupportedOperationException("deflate Huffman trees are not part of this build");
    }
}
