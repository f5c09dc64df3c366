package DordaVik;

/**
 * An expression as a column a condition constrains or bounds, read through a FROM item.
 */
class ColumnExpression {
    private final ExpressionNode node;

    /**
     * The session is the FROM item the expression is read through.
     */
    ColumnExpression(ExpressionNode node, SelectItem session) {
        this.node = node;
    }

    public ExpressionNode getNode() {
        return node;
    }

    /**
     * The SQL type of the expression's value.
     */
    public int getType() {
        try {
            // The expression is evaluated with no row (null), so only one that needs no row yields
            // a real type.
            return node.evaluate(null).getSqlType();
        }
        catch (Exception e) {
            // Any exception from evaluation gives OTHER rather than an error.
            return java.sql.Types.OTHER;
        }
    }
}
