/*
 * Buffers literals and back-references and writes them as one deflate block with dynamic Huffman
 * codes. addLiteral and addMatch store each symbol and count its frequency in the literal/length
 * or distance tree, returning true once the 16384-entry buffers are full. writeBlock builds all
 * three trees, writes the header and code tables, emits every buffered symbol with its extra bits,
 * and ends with symbol 256. writeBlock never clears the buffers or counts, so reset must run
 * before the next block.
 */
package DordaVik;

public class DeflateEncoder {

    // Order in which the code length alphabet's lengths are written to the block header.
    byte[] codeLengthOrder;
    /**
     * Literal/length tree of 286 symbols and distance tree of 30, both capped at 15-bit codes; the
     * code length tree has 19 symbols capped at 7 bits.
     */
    HuffmanTree literalTree, distanceTree;
    CodeLengthTree codeLengthTree;
    /**
     * Parallel buffers: a zero distance marks a literal byte, otherwise the byte holds the match
     * length minus 3.
     */
    byte[] literalBuffer;
    short[] distanceBuffer;
    int bufferCount;

    public DeflateEncoder() {
        codeLengthOrder = new byte[19];
        codeLengthOrder[0] = (byte) 16;
        codeLengthOrder[1] = (byte) 17;
        codeLengthOrder[2] = (byte) 18;
        codeLengthOrder[3] = (byte) 0;
        codeLengthOrder[4] = (byte) 8;
        codeLengthOrder[5] = (byte) 7;
        codeLengthOrder[6] = (byte) 9;
        codeLengthOrder[7] = (byte) 6;
        codeLengthOrder[8] = (byte) 10;
        codeLengthOrder[9] = (byte) 5;
        codeLengthOrder[10] = (byte) 11;
        codeLengthOrder[11] = (byte) 4;
        codeLengthOrder[12] = (byte) 12;
        codeLengthOrder[13] = (byte) 3;
        codeLengthOrder[14] = (byte) 13;
        codeLengthOrder[15] = (byte) 2;
        codeLengthOrder[16] = (byte) 14;
        codeLengthOrder[17] = (byte) 1;
        codeLengthOrder[18] = (byte) 15;
        literalTree = new HuffmanTree(286, 15);
        distanceTree = new HuffmanTree(30, 15);
        codeLengthTree = new CodeLengthTree(19, 7);
        literalBuffer = new byte[16384];
        distanceBuffer = new short[16384];
        bufferCount = 0;
    }

    public void reset() {
        literalTree = new HuffmanTree(286, 15);
        distanceTree = new HuffmanTree(30, 15);
        codeLengthTree = new CodeLengthTree(19, 7);
        for (int i = 0; i < 16384; ++i) {
            literalBuffer[i] = 0;
            distanceBuffer[i] = 0;
        }
        bufferCount = 0;
    }

    /**
     * Maps length minus 3 (0 to 255) to a length code by halving until below 8 and adding 4 per
     * halving; length 11 gives 8, one halving makes 261 + 4 = 265, and 255 maps directly to 285.
     */
    private int lengthCode(int i) {
        if (i == 255) {
            return 285;
        }
        int j = 257;
        while (i >= 8) {
            j += 4;
            i >>= 1;
        }
        return j + i;
    }

    /**
     * Maps a distance to its code by reducing distance minus 1 with shifts; distance 1025 gives
     * 1024, over 511 so 16 and 4, over 3 so 18 and 2, code 20.
     */
    private int distanceCode(int i) {
        i--;
        int j = 0;
        if (i > 511) {
            j += 16;
            i >>= 8;
        }
        if (i > 31) {
            j += 8;
            i >>= 4;
        }
        if (i > 7) {
            j += 4;
            i >>= 2;
        }
        if (i > 3) {
            j += 2;
            i >>= 1;
        }
        return j + i;
    }

    /**
     * The value must be 0 to 255 because it indexes the literal frequencies directly.
     */
    public boolean addLiteral(int i) {
        literalBuffer[bufferCount] = (byte) i;
        distanceBuffer[bufferCount] = 0;
        bufferCount++;
        literalTree.frequencies[i]++;
        return bufferCount == 16384;
    }

    /**
     * Length must be 3 to 258 so length minus 3 fits a byte, and distance at least 1, since 0
     * would read back as a literal.
     */
    public boolean addMatch(int i, int j) {
        literalBuffer[bufferCount] = (byte) (i - 3);
        distanceBuffer[bufferCount] = (short) j;
        bufferCount++;
        literalTree.frequencies[lengthCode(i - 3)]++;
        distanceTree.frequencies[distanceCode(j)]++;
        return bufferCount == 16384;
    }

    public void writeBlock(OutputBuffer buffer, boolean lastBlock) throws Asn1Exception {
        // Counting end-of-block once guarantees symbol 256 a code before the trees are built.
        literalTree.frequencies[256]++;
        literalTree.buildTree();
        distanceTree.buildTree();
        literalTree.buildCodes();
        distanceTree.buildCodes();
        literalTree.countCodeLengths(codeLengthTree);
        distanceTree.countCodeLengths(codeLengthTree);
        codeLengthTree.buildTree();
        // Code length count: the index of the last nonzero length in codeLengthOrder plus one,
        // never below 4; a last nonzero at position 14 gives 15 codes, header value 11.
        int i = 4;
        for (int j = 18; j > i; --j) {
            if (codeLengthTree.codeLengths[codeLengthOrder[j]] != 0) {
                i = j + 1;
            }
        }
        // Header: final-block bit, block type 2, then literal, distance and code-length counts
        // with their fixed offsets.
        buffer.writeBits(lastBlock ? 1 : 0, 1);
        buffer.writeBits(2, 2);
        buffer.writeBits(literalTree.getCodeCount() - 257, 5);
        buffer.writeBits(distanceTree.getCodeCount() - 1, 5);
        buffer.writeBits(i - 4, 4);
        for (int j = 0; j < i; ++j) {
            buffer.writeBits(codeLengthTree.codeLengths[codeLengthOrder[j]], 3);
        }
        literalTree.writeTree(buffer, codeLengthTree);
        distanceTree.writeTree(buffer, codeLengthTree);
        literalTree.setOutput(buffer);
        distanceTree.setOutput(buffer);
        for (int j = 0; j < bufferCount; ++j) {
            if (distanceBuffer[j] == 0) {
                literalTree.writeSymbol(literalBuffer[j] & 255);
                continue;
            }
            int k = literalBuffer[j] & 255;
            int l = distanceBuffer[j] & 65535;
            int i1 = lengthCode(k);
            int k1 = distanceCode(l);
            literalTree.writeSymbol(i1);
            // Length codes 261 to 284 carry (code - 261) / 4 extra bits taken from length minus 3;
            // length 12 gives 9, code 265, one bit of value 1.
            if (i1 >= 261 && i1 <= 284) {
                int i2 = (i1 - 261) / 4;
                buffer.writeBits(k & ((1 << i2) - 1), i2);
            }
            distanceTree.writeSymbol(k1);
            // Distance codes from 4 carry (code - 2) / 2 extra bits of distance minus 1; distance
            // 6 gives code 4 and one bit of value 1.
            if (k1 >= 4) {
                int j2 = (k1 - 2) / 2;
                buffer.writeBits((l - 1) & ((1 << j2) - 1), j2);
            }
        }
        literalTree.writeSymbol(256);
    }
}
