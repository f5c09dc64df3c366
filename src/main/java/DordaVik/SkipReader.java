package DordaVik;

/**
 * Reader that skips over content instead of reading it.
 * 
 */
class SkipReader extends Asn1Object {

	/**
	 * Constructs a new SkipReader.
	 */
	public SkipReader() {
		// Fixes blockSize at 4 for this reader.
		blockSize = 4;
	}

	/**
	 * Marks the content as skipped and returns the offset past it.
	 */
	@Override
	protected int readSkip(byte[] buffer, int offset) {
		// Set the skipped flag.
		skipped = true;

		// Return the offset after the skipped content.
		return offset + skipLength;
	}
}
