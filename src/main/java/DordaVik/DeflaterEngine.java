package DordaVik;

/**
 * This class contains all knowledge about the current deflating
 * parameters.
 */
class DeflaterEngine extends Deflater {
	/**
	 * Maximum hash-chain lengths for levels 1 to 6, filled in by the constructor.
	 */
	private int[] levelLimits = new int[6];

	DeflateEncoder trees;

	int maxChainLength = 80;
	int maxMatchLength;

	public static int HASH_SIZE = 1 << 14;

	/**
	 * Most recent window position for each 3-byte hash.
	 */
	short[] hashHead;

	/**
	 * Previous window position with the same hash, indexed by position.
	 */
	short[] hashPrev;

	int matchLength;
	int matchStart;

	/**
	 * Set the deflate level (1-6).
	 * @param lvl the level.
	 */
	public void setLevel(int lvl) {
		if (lvl < 1)
			lvl = 1;

		if (lvl > 6)
			lvl = 6;

		// Only maxChainLength depends on the level; out-of-range levels are clamped to 1 or 6.
		maxChainLength = levelLimits[lvl - 1];
	}

	/**
	 * Computes the hash function.
	 * @return the hash function.
	 */
	private int hashFunction(int b1, int b2, int b3) {
		// The mask keeps 14 bits, matching HASH_SIZE = 1 << 14. 0xffff (stored as -1) marks an
		// empty slot.
		return((b1 << 6) ^ (b2 << 3) ^ b3) & 0x3fff;
	}

	/**
	 * Inserts a string in the dictionary, chaining it to the
	 * previous string with the same hash.
	 * 
	 * @param strindex is the index of the string to insert.
	 */
	private void insertString(int b1, int b2, int b3, int strindex) {
		int hval = ((b1 << 6) ^ (b2 << 3) ^ b3) & 0x3fff;
		short match = hashHead[hval];
		hashHead[hval] = (short) strindex;
		hashPrev[strindex] = match;
	}

	private void slideHashTable(int n) {
		int m;
		for (int i = 0; i < HASH_SIZE; i++) {
			// Positions below n fall out of the window and become empty. The rest shift down by n
			// so they stay valid after the window copy.
			m = hashHead[i] & 0xffff; // convert to unsigned short
			if (m != 0xffff) {
				if (m < n) {
					hashHead[i] = -1;
				} else {
					hashHead[i] -= (short) n;
				}
			}
		}

		for (int i = n; i < strStart; i++) {
			m = hashPrev[i] & 0xffff;
			if ((m != 0xffff) && (m >= n)) {
				hashPrev[i - n] = (short) (m - n);
			} else {
				hashPrev[i - n] = (short) -1;
			}
		}
	}

	/**
	 * Finds the longest match for the string starting at
	 * strstart + offs by following its hash chain.  It compares
	 * the byte at the current best length first.
	 */
	private void longestMatch(int chain, int offs) {
		int chainLen = maxChainLength;
		int len;

		int curMatch = (hashHead[chain]) & 0xffff;

		int scan = strStart + offs;

		// Matches more than 32768 bytes back are out of deflate's distance range, so the search
		// stops there.
		while (curMatch != 0xffff && curMatch >= (scan - 32768)
				&& (chainLen-- > 0)) {
			// A candidate is checked at the current best length first; if that byte differs, the
			// candidate cannot beat the current match.
			if (window[curMatch + matchLength] == window[scan + matchLength]) {
				for (len = 0; len < this.maxMatchLength
						&& window[curMatch + len] == window[scan + len]; len++);
				if (len > matchLength) {
					matchLength = len;
					matchStart = curMatch;

					if (len == this.maxMatchLength)
						return;
				}
			}

			// The counter is decremented here as well as in the loop test, so each candidate uses
			// up two steps of the chain budget.
			if (--chainLen == 0) {
				hashPrev[curMatch] = (short) -1;
				return;
			}
			curMatch = hashPrev[curMatch] & 0xffff;
		}
	}

	private boolean deflateSlow(boolean flush) {
		// This keeps room for a full 258-byte match plus the one-byte lookahead, so reads past
		// strStart stay inside windowEnd.
		int lastBlock = windowEnd - 257 - 2;
		maxMatchLength = 258;

		while (strStart < lastBlock) {

			int chain;
			boolean windowFull;

			chain = hashFunction(window[strStart], window[strStart + 1], window[strStart + 2]);

			matchLength = 0;

			if (hashHead[chain] != -1)
				longestMatch(chain, 0);

			// Deflate has no matches shorter than 3 bytes.
			if (matchLength > 2) {
				int prevMatch = matchLength;

				int match = hashFunction(window[strStart + 1], window[strStart + 2], window[strStart + 3]);

				if (hashHead[match] != -1) {
					longestMatch(match, 1);
					if (prevMatch < matchLength) {
						// A longer match starts one byte later: emit this byte as a literal.
						insertString(window[strStart], window[strStart + 1], window[strStart + 2], strStart);
						if (this.trees.addLiteral(window[strStart++] & 0xff)) {
							// end of block
							return true;
						}
					}
				}

				insertString(window[strStart], window[strStart + 1], window[strStart + 2], strStart);

				windowFull = this.trees.addMatch(matchLength, strStart - matchStart);

				// The end of the match must be captured before strStart moves.
				int tmp = strStart + matchLength;
				strStart++;
				if (windowFull) {
					strStart = tmp;
					return true;
				}

				// Insert the remaining strings of the match into the hash table.
				while (strStart < tmp) {
					insertString(window[strStart], window[strStart + 1], window[strStart + 2], strStart);
					strStart++;
				}
			} else {
				// No match to start, state as a single character.
				insertString(window[strStart], window[strStart + 1], window[strStart + 2], strStart);

				windowFull = this.trees.addLiteral(window[strStart++] & 0xff);
			}

			if (windowFull)
				return true;
		}

		if (flush)
		{
			return false;
		}

		// Compress the rest of the window, including its last bytes.
		deflateFast();
		return true;
	}

	private void deflateFast() {
		int chain;

		// The last two bytes cannot start a 3-byte hash, so they are emitted as literals by the
		// loop below.
		while (strStart < windowEnd - 2) {
			chain = hashFunction(window[strStart], window[strStart + 1], window[strStart + 2]);

			matchLength = 0;

			if (hashHead[chain] != -1) {
				int left = windowEnd - strStart;
				// Match length is capped at the bytes left in the window, so the compare loop
				// cannot read past windowEnd.
				int maxLen = ((left < 258) ? left : 258);

				this.maxMatchLength = maxLen;

				longestMatch(chain, 0);
			}

			insertString(window[strStart], window[strStart + 1], window[strStart + 2], strStart);

			boolean flush = false;
			if (matchLength >= 3) {
				if (this.trees.addMatch(matchLength, strStart - matchStart))
					flush = true;

				int tmp = strStart + matchLength;
				strStart++;
				while (strStart < tmp) {
					if (strStart < windowEnd - 2) {
						insertString(window[strStart], window[strStart + 1], window[strStart + 2], strStart);
					}
					strStart++;
				}
			} else {
				flush = trees.addLiteral(window[strStart++] & 0xff);
			}

			if (flush) // if buffer is full, flush
			{
				return;
			}
		}

		while (strStart < windowEnd) {
			if (this.trees.addLiteral(window[strStart++] & 0xff))
				return;
		}
	}

	/**
	 * Fills the window with input.  When the window would
	 * overflow, it is slid down so that the last 32k before
	 * strstart are kept.
	 */
	private void fillWindow() {
		// The slide keeps the last 32768 bytes before strStart, which is the full distance range
		// matches may refer back to.
		if ((windowEnd + (inputEnd - inputOff)) >= 65535 && strStart > 32768) {
			// slide the window.
			int n = strStart - 32768;
			System.arraycopy(window, n, window, 0, windowEnd - n);
			slideHashTable(n);
			strStart -= n;
			windowEnd -= n;
		}

		// copy as much input as posible into the buffer
		int more = Math.min(65535 - windowEnd, inputEnd - inputOff);
		System.arraycopy(inputBuf, inputOff, window, windowEnd, more);

		windowEnd += more;
		inputOff += more;
	}

	@Override
	public int read(byte[] obuf, int ooff, int olen) throws Asn1Exception {
		if (!pending.isFlushed())
			return readPending(obuf, ooff, olen);

		if ((inputOff < inputEnd))
			fillWindow();

		// The lazy search runs only while at least 257 bytes lie ahead. A full block is written
		// out and then returned through the pending buffer.
		if (strStart + 257 <= windowEnd) {
			if (this.deflateSlow(true)) {
				this.trees.writeBlock(pending, false);
				this.trees.reset();
				return readPending(obuf, ooff, olen);
			}
		}

		// states 1 and 3 flush the rest of the window; state 1 also ends the stream
		if ((state == 1) || (state == 3)) {
			this.deflateSlow(false);
			if (strStart != windowEnd) {
				this.trees.writeBlock(pending, false);
				this.trees.reset();
			} else {
				this.trees.writeBlock(pending, state == 1);
				this.trees.reset();
				if (state == 1)
					pending.finish();

				// State 1 moves to 2, the finished state; state 3 returns to 0, the idle state.
				state = (state == 1) ? 2 : 0;
			}

			return readPending(obuf, ooff, olen);
		}

		if (state == 2)
			return readPending(obuf, ooff, olen);

		return 0;
	}

	@Override
	public void reset() {
		super.reset();

		this.trees.reset();

		for (int i = 0; i < HASH_SIZE; i++)
			hashHead[i] = (short) 0xffff;

		for (int i = 0; i < 0xffff; i++)
			hashPrev[i] = (short) 0xffff;
	}

	public DeflaterEngine() {
		levelLimits[0] = 6;
		levelLimits[1] = 20;
		levelLimits[2] = 45;
		levelLimits[3] = 80;
		levelLimits[4] = 200;
		levelLimits[5] = 1000;

		this.trees = new DeflateEncoder();
		this.pending = new OutputBuffer();
		this.state = 0;
		this.totalIn = 0L;
		this.window = new byte[65535];
		this.strStart = 0;
		this.windowEnd = 0;
		hashHead = new short[HASH_SIZE];
		for (int i = 0; i < HASH_SIZE; i++)
			hashHead[i] = (short) 0xffff;

		hashPrev = new short[65535];
		for (int i = 0; i < 65535; i++)
			hashPrev[i] = (short) 0xffff;

		this.reset();
	}
}
