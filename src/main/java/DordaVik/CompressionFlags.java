package DordaVik;

class CompressionFlags {
	public int modeA = 0;
	public int modeB = 0;
	public boolean enableCrc = true;
	public boolean flagD = false;
	public boolean flagE = false;
	/**
	 * Holds a fixed hex digest value by default.
	 */
	public String digest = "6d99fb265eb1c5b3744765fcbc648f3cd8e1bffafdc4c2f99b9d47cf7ff1c24f";
	public int depth = 0;

	/*
	 * Packs the two mode selectors into flag bits:
	 * bit 0 = modeA == 1, bit 1 = modeA == 2,
	 * bit 2 = modeB == 1, bit 3 = modeB == 2.
	 */
	public int toFlagBits() {
		// For example modeA 2 and modeB 1 give 2 | 4 = 6; any other mode values add no bits.
		int flags = 0;
		if (modeA == 1) {
			flags |= 1;
		} else if (modeA == 2) {
			flags |= 2;
		}
		if (modeB == 1) {
			flags |= 4;
		} else if (modeB == 2) {
			flags |= 8;
		}
		return flags;
	}
}
