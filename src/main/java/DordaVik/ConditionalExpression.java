/*
 * Evaluates a condition and yields the result expression's value when it holds, or the shared
 * SKIPPED marker otherwise; type resolution follows the result alone.
 */
package DordaVik;

/**
 * A conditional expression is like "condition ? expr : SKIPPED".
 *
 */
public final class ConditionalExpression extends AbstractExpression
{
    /**
     * Marker compared by identity; it holds no value and stands for a condition that did not hold.
     */
    public static final Object SKIPPED = new Object();

    private final Expression condition;
    private final Expression result;

    public ConditionalExpression(Expression condition, Expression result)
    {
        this.condition = condition;
        this.result = result;
    }

    public Expression getCondition()
    {
        return condition;
    }

    public Expression getResult()
    {
        return result;
    }

    @Override
    public Object evaluate(EvalContext evalContext, ExecState execState) throws Exception
    {
        Object cond = condition.evaluate(evalContext, execState);
        
        // A Boolean true passes at once; any other value, including Boolean false, goes through
        // the converter with false as its default.
        if ((cond instanceof Boolean && (Boolean) cond) || evalContext.getConverter().toBoolean(cond, false))
        {
            return result.evaluate(evalContext, execState);
        }
        else
        {
            return SKIPPED;
        }
    }

    @Override
    public EvalResult resolveType(EvalContext evalContext) throws Exception
    {
        return result.resolveType(evalContext);
    }

    @Override
    public boolean isConstant() throws Exception
    {
        return this.condition != null
            && this.result != null
            && this.condition.isConstant()
            && this.result.isConstant();
    }
}
