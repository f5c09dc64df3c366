package DordaVik;

import java.util.List;

/**
 * The ISNULL function. A non-null result is converted to the type of the
 * first argument.
 *
 */
public final class IsNullFunction extends FunctionExpression {	

    private EvalResult cachedExpression;
    
	/**
	 * Constructor.
	 *
	 */
	public IsNullFunction(GroupNode parent, List<Expression> arguments) {
		super(parent, "ISNULL", arguments);
	}

	/**
	 * The method which actually performs the evaluation.
	 * 
	 */
	@Override
	public Object evaluate(EvalContext context, ExecState state) throws Exception{
            // Returns null when the base evaluation is null. Otherwise the value is converted to
            // the first argument's type.
            Object o = super.evaluate(context, state);
            if (o == null)
                return null;
            else{
                EvalResult expr = resolveType(context);
                return context.getConverter().convert(o, expr.type, expr.precision, null);
            }   
	}

        /**
         * Fetches the underlying expression of the first argument, caching
         * it after the first call.
         *
         * @param context
         *      The current evaluation context.
         *
         * @return
         *      The expression of the first argument.
         */
	@Override
	public EvalResult resolveType(EvalContext context) throws Exception {
            // Caches the first argument's expression, which is resolved on the first call only.
            if (cachedExpression == null)
                cachedExpression = getArgument(0).resolveType(context);
            return cachedExpression;
	}
}
