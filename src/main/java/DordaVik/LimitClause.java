package DordaVik;

/**
 * A number of rows of a statement's paging.
 */
public class LimitClause {
    /**
     * Kept as given; zero or negative counts are not refused here.
     */
    private final int value;

    public LimitClause(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
