package DordaVik;

/**
 * The kind of a join.
 */
public enum JoinType {
    /**
     * Joins reads only INNER, LEFT and CROSS and refuses RIGHT and FULL.
     */
    INNER, LEFT, RIGHT, FULL, CROSS
}
