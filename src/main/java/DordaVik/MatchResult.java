package DordaVik;

/**
 * The matches found at one position: count pairs of length and distance.
 */
class MatchResult {
    int count = 0;
    int[] lengths;
    int[] distances;

    /**
     * Both arrays get the same size; only the first count pairs hold matches.
     */
    MatchResult(int size) {
        lengths = new int[size];
        distances = new int[size];
    }
}
