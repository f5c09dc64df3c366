/*
 * Abstract base for match finders. It keeps the nice length and the maximum match length from the
 * constructor, but not the dictionary size or the before and after sizes. The buffer stays null
 * and the position stays zero until a subclass sets them. hashBytes and shiftDown always throw
 * UnsupportedOperationException. Subclasses supply findMatches and skip.
 */
package DordaVik;

/**
 * Stand-in for the part of the LZMA encoder's match finder base that HashChainMatchFinder needs.
 */
abstract class MatchFinderBase {
    protected int maxLen;
    protected int niceLen;
    protected byte[] buffer;
    protected int position;

    MatchFinderBase(int dictSize, int beforeSize, int afterSize, int niceLen, int matchLenMax) {
        this.niceLen = niceLen;
        this.maxLen = matchLenMax;
    }

    protected int hashBytes(int required, int hashBytes) {
        throw new UnsupportedOperationException("the LZMA encoder is not part of this build");
    }

    static void shiftDown(int[] positions, int offset) {
        throw new UnsupportedOperationException("the LZMA encoder is not part of this build");
    }

    /**
     * Subclasses return the length and distance pairs found at the current position.
     */
    public abstract MatchResult findMatches();

    public abstract void skip(int length);
}
