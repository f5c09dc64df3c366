package DordaVik;

/**
 * Two conditions joined by AND or OR.
 */
public class LogicalCondition extends FilterCondition {
    private final LogicalOperator operator;
    private final FilterCondition left;
    private final FilterCondition right;

    public LogicalCondition(LogicalOperator operator, FilterCondition left, FilterCondition right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    public LogicalOperator getLogicalOperator() {
        return operator;
    }

    public FilterCondition getLeftCondition() {
        return left;
    }

    public FilterCondition getRightCondition() {
        return right;
    }
}
