/*
 * Evaluates a function node registered as ABS: the inherited evaluation produces the value, which
 * is then converted to the type and precision resolved from the first argument.
 */
package DordaVik;

import java.util.List;

public final class AbsFunction extends FunctionExpression {
    private EvalResult cachedOperand = null;

    public AbsFunction(GroupNode groupnode, List<Expression> list) {
        super(groupnode, "ABS", list);
    }

    @Override
    public Object evaluate(EvalContext evalcontext, ExecState execstate) throws Exception {
        Object obj = super.evaluate(evalcontext, execstate);
        // A null value is returned as is, skipping type resolution and conversion.
        if (obj == null) {
            return null;
        }
        EvalResult er = resolveType(evalcontext);
        return evalcontext.getConverter().convert(obj, er.type, er.precision, null);
    }

    @Override
    public EvalResult resolveType(EvalContext evalcontext) throws Exception {
        // Resolves the first argument once and reuses it; with no arguments, or a null result,
        // nothing is cached, so every call throws again.
        if (cachedOperand == null) {
            if (getArgumentCount() > 0) {
                cachedOperand = getArgument(0).resolveType(evalcontext);
            }
            if (cachedOperand == null) {
                throw ErrorFactory.create(AuthType.SQL, "Invalid {0} expression.", new Object[]{"ABS"});
            }
        }
        return cachedOperand;
    }
}
