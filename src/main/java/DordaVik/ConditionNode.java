package DordaVik;

/**
 * A condition of a plan that may be known to be false before any row is read.
 */
public abstract class ConditionNode {
    /**
     * True only when no row can satisfy the condition; false does not prove that any row matches.
     */
    public abstract boolean isFalse() throws Exception;
}
