package DordaVik;

import java.util.List;

/**
 * An aggregate in an expression. The grouping step computes its value into a column of the
 * group's row, from which the expression reads it.
 */
public abstract class AbstractAggregateFunction extends FunctionExpression {
    protected AbstractAggregateFunction(GroupNode parent, String name, List<Expression> arguments) {
        super(parent, name, arguments);
    }

    @Override
    public Object evaluate(EvalContext context, ExecState state) throws Exception {
        // Only a pushed-down evaluation can read the aggregate, because its value lives in the
        // group row's column. Any other use is an error.
        if (getEvalMode(context).isPushedDown()) {
            return readPushedDown(context, state);
        }
        throw ErrorFactory.create(AuthType.SQL, "The aggregate {0} cannot be used here.", name);
    }

    /**
     * The type of the aggregated argument.
     */
    public EvalResult resolveType(EvalContext context) throws Exception {
        // With no argument the type is INTEGER; otherwise it is the type of the first argument,
        // the one aggregated.
        return arguments.isEmpty() ? EvalResult.of(java.sql.Types.INTEGER) : arguments.get(0).resolveType(context);
    }

    @Override
    public boolean isConstant() throws Exception {
        return false;
    }
}
