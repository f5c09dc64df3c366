package DordaVik;

/**
 * Whether an expression's value is computed, or already stands in a column of the row (because
 * HubSpot or an earlier step computed it).
 */
public enum EvalMode {
    /**
     * PUSHED_DOWN means the value is read from the row instead of being evaluated again.
     */
    COMPUTED, PUSHED_DOWN;

    public boolean isPushedDown() {
        return this == PUSHED_DOWN;
    }
}
