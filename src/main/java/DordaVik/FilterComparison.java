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
}
