package DordaVik;

/**
 * Writes a node of a statement as the SQL it was parsed from.
 */
public class ExpressionPrinter {
    private static final ExpressionPrinter INSTANCE = new ExpressionPrinter();

    public static ExpressionPrinter getInstance() {
        return INSTANCE;
    }

    public String print(FilterCondition node) {
        // Relies on the node's toString, and a null node prints as "null".
        return String.valueOf(node);
    }
}
