/*
 * Expression that evaluates to the fixed string given at construction, whatever the context or
 * state. It reports itself constant and resolves no type, returning null.
 */
package DordaVik;

public final class ConstantValue extends AbstractExpression {
    private final String value;

    public ConstantValue(final String value) {
        this.value = value;
    }

    @Override
    public Object evaluate(final EvalContext evalContext, final ExecState state) throws Exception {
        return this.value;
    }

    @Override
    public EvalResult resolveType(final EvalContext context) throws Exception {
        return null;
    }

    @Override
    public boolean isConstant() throws Exception {
        return true;
    }
}
