package DordaVik;

import java.util.List;

/**
 * A null result passes through unconverted. Any other result takes the data type and precision of
 * the first argument.
 */
public final class PowerFunction extends FunctionExpression {
    // result info of the first argument, resolved once
    private EvalResult cachedExpression;

    public PowerFunction(GroupNode parent, List<Expression> args) {
        super(parent, "POWER", args);
    }

    /**
     * Converts the evaluated value to the result type of the first argument.
     */
    @Override
    public Object evaluate(EvalContext row, ExecState es) throws Exception {
        Object rexp = super.evaluate(row, es);
        if (rexp == null) {
            return null;
        }
        EvalResult expr = resolveType(row);
        return row.getConverter().convert(rexp, expr.type, expr.precision, null);
    }

    /**
     * Returns the result info of the first argument.
     */
    @Override
    public EvalResult resolveType(EvalContext row) throws Exception {
        // cache argument
        if (cachedExpression == null) {
            // Resolved once and reused for every later row. With no arguments or no result info,
            // it throws "Invalid POWER expression."
            if (getArgumentCount() > 0) {
                cachedExpression = getArgument(0).resolveType(row);
            }
            if (cachedExpression == null) {
                throw ErrorFactory.create(AuthType.SQL, "Invalid {0} expression.", new Object[] {
                    "POWER" });
            }
        }
        return cachedExpression;
    }
}
