package DordaVik;

/**
 * Node used for creating a Huffman coding tree.
 * 
 */
class HuffmanNode {
	public int weight;
	public int symbol;

	public HuffmanNode left;
	public HuffmanNode right;

	public HuffmanNode(int weight, int symbol) {
		this.weight = weight;
		this.symbol = symbol;
		this.left = null;
		this.right = null;
	}

	public HuffmanNode(HuffmanNode left, HuffmanNode right) {
		this.left = left;
		this.right = right;
		// An internal node's weight is the sum of both children's weights. Its symbol is -1
		// because only leaves carry symbols.
		this.weight = (left.weight + right.weight);
		this.symbol = -1;
	}

	public void writeCodes(byte[] lengths, int depth) {
		// A leaf node records its depth as the code length of its symbol.
		if (left == null) {
			lengths[symbol] = (byte)depth;
		} else {
			// Decend into the left and then the right side.
			left.writeCodes(lengths, depth + 1);
			right.writeCodes(lengths, depth + 1);
		}
	}
}
