package DordaVik;

/**
 * Where a bound of a range comes from: a condition of the statement, or a value propagated from
 * another column or range.
 */
enum BoundOrigin {
    /**
     * A propagated bound is one the statement does not state itself.
     */
    Condition, ValuePropagation
}
