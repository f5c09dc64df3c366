package DordaVik;

/**
 * A comparison: left operator right. IN and NOT IN have a ValueList or a subquery on the right,
 * IS and IS NOT a null literal.
 */
public class FilterComparison extends BinaryExpression {
    private final FilterOperator operator;

    public FilterComparison(FilterCondition left, FilterOperator operator, FilterCondition right) {
        super(left, right);
        this.operator = operator;
    }

    public FilterOperator getOperator() {
        return operator;
    }

    public FilterCondition getLeftOperand() {
        return left;
    }

    public FilterCondition getRightOperand() {
        return right;
    }

    /**
     * The name of the column on the left, or null when the left is not a column.
     */
    public String getLeftColumn() {
        // A left side of any other node type, a ColumnValue among them unless it is a
        // PropertyNode, gives null here.
        return left instanceof PropertyNode ? ((PropertyNode) left).getName() : null;
    }

    /**
     * As getLeftColumn for the right side, so A = B has a column on both sides.
     */
    public String getRightColumn() {
        return right instanceof PropertyNode ? ((PropertyNode) right).getName() : null;
    }

    /**
     * The right side gives the value, so code that asks a condition for its expression gets the
     * literal, list or subquery compared.
     */
    @Override
    public FilterCondition getExpression() {
        return getRightOperand();
    }
}
