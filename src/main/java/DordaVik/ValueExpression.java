package DordaVik;

/**
 * A value of a list that the engine compares with or writes into SQL text.
 */
public interface ValueExpression {
    /**
     * Whether the value counts as SQL null in comparisons.
     */
    boolean isNull();

    Object getValue();
}
