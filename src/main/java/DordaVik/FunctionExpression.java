package DordaVik;

import java.util.List;

/**
 * A call of a library function: it evaluates the arguments and hands them to the function of
 * that name. The classes of the functions whose result follows their first argument's type
 * (ABS, POWER, ISNULL ...) extend it.
 */
public class FunctionExpression extends NamedExpression {
    private NamedFunction function;

    public FunctionExpression(GroupNode parent, String name, List<Expression> arguments) {
        super(parent, name, arguments);
    }

    /**
     * Looked up once and kept, so the argument count is checked only on first use. A negative
     * maximum means no upper limit, e.g. min 1 and max -1 take one or more arguments.
     */
    protected NamedFunction getFunction() throws ActionException {
        if (function == null) {
            function = FunctionLibrary.get(name);
            int count = arguments.size();
            if (count < function.getMinArgs() || (function.getMaxArgs() >= 0 && count > function.getMaxArgs())) {
                throw SqlFunction.wrongArguments(name, function.getMinArgs(), function.getMaxArgs(), count);
            }
        }
        return function;
    }

    @Override
    public Object evaluate(EvalContext context, ExecState state) throws Exception {
        // A pushed-down call reads its value from the source, and its arguments are not evaluated.
        if (getEvalMode(context).isPushedDown()) {
            return readPushedDown(context, state);
        }
        // Every argument is evaluated, left to right, before the call, even those the function
        // ignores (ISNULL evaluates both).
        Object[] values = new Object[arguments.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = arguments.get(i).evaluate(context, state);
        }
        return getFunction().evaluate(context, values);
    }

    /**
     * The function's result type; a function of type -99 gives its first argument's type, and
     * CASE the widest type of its results.
     */
    @Override
    public EvalResult resolveType(EvalContext context) throws Exception {
        // getFunction runs first, so function is set below, and an unknown name throws here.
        int type = getFunction().getArity(null);
        if (type != -99) {
            return EvalResult.of(type);
        }
        if (function instanceof CaseFunction) {
            EvalResult widest = null;
            // Results sit at even indexes from 2, and an even count adds the last argument; with
            // six arguments the types of 2, 4 and 5 are compared.
            for (int i = 2; i < arguments.size(); i += 2) {
                EvalResult result = arguments.get(i).resolveType(context);
                // A later type replaces the one kept only when TypeRules.shouldWiden says so;
                // otherwise the earlier one stays.
                widest = widest == null || TypeRules.shouldWiden(widest.type, result.type) ? result : widest;
            }
            if (arguments.size() % 2 == 0) {
                EvalResult result = arguments.get(arguments.size() - 1).resolveType(context);
                widest = widest == null || TypeRules.shouldWiden(widest.type, result.type) ? result : widest;
            }
            // A CASE with no results found is typed VARCHAR.
            return widest == null ? EvalResult.of(java.sql.Types.VARCHAR) : widest;
        }
        // A -99 function without arguments is typed VARCHAR.
        return arguments.isEmpty() ? EvalResult.of(java.sql.Types.VARCHAR) : arguments.get(0).resolveType(context);
    }

    @Override
    public boolean isConstant() throws Exception {
        // The function checks come first, so CURRENT_TIMESTAMP and aggregates are never constant,
        // whatever their arguments are.
        return getFunction().isDeterministic() && !getFunction().isAggregate() && super.isConstant();
    }
}
