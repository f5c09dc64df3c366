package DordaVik;

/**
 * Arithmetic on two operands: + - * / % and || (concatenation).
 */
public class ArithmeticExpression extends BinaryExpression {
    private final String operator;

    public ArithmeticExpression(FilterCondition left, FilterCondition right, String operator) {
        super(left, right);
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }
}
