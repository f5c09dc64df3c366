package DordaVik;

/**
 * The base of the compiled expressions.
 */
public abstract class AbstractExpression implements Expression {
    protected AbstractExpression() {
    }

    /**
     * False unless overridden, so by default an expression is evaluated each time.
     */
    @Override
    public boolean isConstant() throws Exception {
        return false;
    }
}
