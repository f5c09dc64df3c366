package DordaVik;

/**
 * How an item that the source takes is treated: Ultimate (the source's answer is final),
 * EvaluativeIn (an IN list checked on the rows as well), Vertical (the columns split over
 * several requests), RestrictedIn (an IN list cut to a length); the count is the limit.
 */
public class FilterOverride {
    /**
     * The kinds of override.
     */
    public enum OverrideType {
        /**
         * Stays -1 when no count is given.
         */
        Ultimate, EvaluativeIn, Vertical, RestrictedIn
    }

    private final OverrideType type;
    private final int count;

    public FilterOverride(OverrideType type) {
        // -1 marks an override without a count.
        this(type, -1);
    }

    public FilterOverride(OverrideType type, int count) {
        this.type = type;
        this.count = count;
    }

    public OverrideType getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}
