package DordaVik;

/**
 * A function of the engine's library: its name, result type (getArity gives the JDBC type
 * code; -99 means the type of its value), how many arguments it takes, and its computation on
 * evaluated arguments.
 */
public interface NamedFunction {
    String getName();

    int getArity(Object[] boundArguments);

    /**
     * getMinArgs and getMaxArgs bound how many arguments a call may pass.
     */
    int getMaxArgs();

    int getMinArgs();

    boolean isAggregate();

    boolean isWindowFunction();

    boolean isDeterministic();

    boolean isNullAsDefault();

    Object evaluate(EvalContext context, Object[] args) throws Exception;
}
