package DordaVik;

/**
 * A value that a write statement gives a column: a literal or a parameter, as text.
 */
public interface DataValue {
    /**
     * Literals and parameters alike are given as text.
     */
    String getText();
}
