/*
 * Holds a unary operator string and its operand condition as a column value, storing both as
 * given.
 */
package DordaVik;

/**
 * NOT condition, or - and + before a number.
 */
public class UnaryExpression extends ColumnValue {
    private final String operator;
    private final FilterCondition operand;

    /**
     * The operator is not checked against any set of allowed operators.
     */
    public UnaryExpression(String operator, FilterCondition operand) {
        this.operator = operator;
        this.operand = operand;
    }

    public String getOperator() {
        return operator;
    }

    public FilterCondition getOperand() {
        return operand;
    }
}
