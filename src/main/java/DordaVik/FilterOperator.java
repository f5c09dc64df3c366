package DordaVik;

/**
 * The operator of a comparison in a statement.
 */
public enum FilterOperator {
    EQUAL("="), NOT_EQUAL("<>"), BIGGER(">"), SMALLER("<"), BIGGER_EQUAL(">="), SMALLER_EQUAL("<="),
    LIKE("LIKE"), NOT_LIKE("NOT LIKE"), IN("IN"), NOT_IN("NOT IN"), IS("IS"), IS_NOT("IS NOT"),
    /**
     * CUSTOM has empty text, so it adds nothing where the text is joined into a statement.
     */
    NOT_DISTINCT_FROM("IS NOT DISTINCT FROM"), DISTINCT_FROM("IS DISTINCT FROM"), CUSTOM("");

    private final String text;

    FilterOperator(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * The operator with its sides swapped: a < b is b > a.
     */
    public FilterOperator reverse() {
        // Only the four orderings change, e.g. 5 < A becomes A > 5; every other operator is
        // returned as it is.
        switch (this) {
        case BIGGER:
            return SMALLER;
        case SMALLER:
            return BIGGER;
        case BIGGER_EQUAL:
            return SMALLER_EQUAL;
        case SMALLER_EQUAL:
            return BIGGER_EQUAL;
        default:
            return this;
        }
    }
}
