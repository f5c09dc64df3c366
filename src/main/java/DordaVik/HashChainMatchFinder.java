/*
 * Finds earlier copies of the bytes at the current buffer position for a sliding-window
 * compressor. advanceCycle moves one byte forward, and hashChain supplies candidate positions
 * through getPosA, getPosB and getHead. matchPositions is a circular array indexed by cyclicPos
 * that links each position to the previous candidate. findMatches reports matches of strictly
 * increasing length, storing each distance minus one, while skip only keeps the links up to date.
 * Positions are shifted down before currentPos can reach Integer.MAX_VALUE.
 */
package DordaVik;

final class HashChainMatchFinder extends MatchFinderBase {

	private final BinaryTree hashChain;
	private final int[] matchPositions;
	private final MatchResult matchesResult;
	private final int maxChainLength;
	private final int windowSize;

	private int cyclicPos = -1;
	private int currentPos;

	HashChainMatchFinder(int dictSize, int lenMin, int lenMax,
			int depthLimit, int extra, int chainLimit) {
		super(dictSize, lenMin, lenMax, depthLimit, extra);
		this.hashChain = new BinaryTree(dictSize);
		this.windowSize = dictSize + 1;
		this.matchPositions = new int[this.windowSize];
		// Starting at windowSize means an untouched zero entry in matchPositions lies at least a
		// full window back, so the chain walk stops on it.
		this.currentPos = this.windowSize;

		this.matchesResult = new MatchResult(depthLimit - 1);
		// Default walk length, e.g. depthLimit 48 gives 4 + 12 = 16 chain steps.
		this.maxChainLength = chainLimit > 0 ? chainLimit : 4 + depthLimit
				/ 4;
	}

	private int advanceCycle() {
		int avail = this.hashBytes(4, 4);
		if (avail != 0) {
			++this.currentPos;
			// Example: with windowSize 1001 the offset is MAX_VALUE - 1001, so currentPos drops
			// back to 1001 while every stored position moves by the same amount.
			if (this.currentPos == Integer.MAX_VALUE) {
				int renormalizeOffset = Integer.MAX_VALUE - this.windowSize;
				this.hashChain.shift(renormalizeOffset);
				shiftDown(this.matchPositions, renormalizeOffset);
				this.currentPos -= renormalizeOffset;
			}
			++this.cyclicPos;
			if (this.cyclicPos == this.windowSize) {
				this.cyclicPos = 0;
			}
		}
		return avail;
	}

	@Override
	public MatchResult findMatches() {
		this.matchesResult.count = 0;
		int maxLen = this.maxLen;
		int niceLen = this.niceLen;
		int avail = this.advanceCycle();
		// Near the end of input fewer than maxLen bytes remain, so both limits are clamped to
		// avail; zero means no byte is left to match.
		if (avail < maxLen) {
			if (avail == 0) {
				return this.matchesResult;
			}
			maxLen = avail;
			if (niceLen > avail) {
				niceLen = avail;
			}
		}

		this.hashChain.update(buffer, this.position);
		int delta2 = this.currentPos - this.hashChain.getPosA();
		int delta3 = this.currentPos - this.hashChain.getPosB();
		int currentPos = this.hashChain.getHead();

		this.hashChain.setPos(this.currentPos);
		// The link is stored before searching, so later positions can reach this one through the
		// chain.
		this.matchPositions[this.cyclicPos] = currentPos;

		int delta = 0;
		// Distances are counted from one and stored minus one, so distance 1 is recorded as 0.
		if (delta2 < this.windowSize
				&& this.buffer[this.position - delta2] == this.buffer[this.position]) {
			this.matchesResult.lengths[0] = (delta = 2);
			this.matchesResult.distances[0] = delta2 - 1;
			this.matchesResult.count = 1;
		}

		if (delta2 != delta3 && delta3 < this.windowSize
				&& this.buffer[this.position - delta3] == this.buffer[this.position]) {
			delta = 3;
			this.matchesResult.distances[this.matchesResult.count++] = delta3 - 1;
			// The extension loop below then measures the most recently recorded candidate.
			delta2 = delta3;
		}

		if (this.matchesResult.count > 0) {
			for (; delta < maxLen
					&& this.buffer[this.position + delta - delta2] == this.buffer[this.position
							+ delta]; ++delta) {
			}
			this.matchesResult.lengths[this.matchesResult.count - 1] = delta;
			if (delta >= niceLen) {
				return this.matchesResult;
			}
		}

		// Chain results must exceed delta, so they are at least 4 bytes long and longer than
		// anything already recorded.
		if (delta < 3) {
			delta = 3;
		}

		int chainLimit = this.maxChainLength;

		while (true) {
			int relative;
			if (chainLimit-- == 0
					|| (relative = this.currentPos - currentPos) >= this.windowSize) {
				return this.matchesResult;
			}

			// Circular lookup, e.g. cyclicPos 5, relative 8, windowSize 100 reads index 5 - 8 +
			// 100 = 97.
			currentPos = this.matchPositions[this.cyclicPos - relative
					+ (relative > this.cyclicPos ? this.windowSize : 0)];
			// Testing the byte at the current best length first rejects candidates that cannot be
			// longer.
			if (this.buffer[this.position + delta - relative] == this.buffer[this.position
					+ delta]
					&& this.buffer[this.position - relative] == this.buffer[this.position]) {
				int len = 0;

				for (; ++len < maxLen
						&& this.buffer[this.position + len - relative] == this.buffer[this.position
								+ len]; len += 0) {
				}

				if (len > delta) {
					delta = len;
					this.matchesResult.lengths[this.matchesResult.count] = len;
					this.matchesResult.distances[this.matchesResult.count] = relative - 1;
					++this.matchesResult.count;
					if (len >= niceLen) {
						return this.matchesResult;
					}
				}
			}
		}
	}

	@Override
	public void skip(int skipLen) {
		// Each skipped byte updates the chain exactly as findMatches does, but no match is
		// searched.
		assert skipLen >= 0;
		while (skipLen-- > 0) {
			if (this.advanceCycle() != 0) {
				this.hashChain.update(buffer, this.position);
				this.matchPositions[this.cyclicPos] = this.hashChain.getHead();
				this.hashChain.setPos(this.currentPos);
			}
		}
	}
}
