/*
 * Stores a function's name, arity and argument bounds in final fields set once by the constructor,
 * and answers the NamedFunction queries from them. Subclasses inherit fixed answers: not an
 * aggregate, not a window function, and deterministic.
 */
package DordaVik;

/**
 * Base class for functions whose properties are fixed at construction and returned by the interface methods.
 */
abstract class AbstractNamedFunction implements NamedFunction
{
    private final String functionName;
    private final int arity;
    private final int minArgs;
    private final int maxArgs;

    public AbstractNamedFunction(String functionName, int arity, int minArgs, int maxArgs)
    {
        this.functionName = functionName;
        this.arity = arity;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    @Override
    public String getName()
    {
        return this.functionName;
    }

    /**
     * The bound arguments are ignored, so the reported arity never depends on what a call binds.
     */
    @Override
    public int getArity(Object[] boundArguments)
    {
        return this.arity;
    }

    @Override
    public int getMaxArgs()
    {
        return this.maxArgs;
    }

    @Override
    public int getMinArgs()
    {
        return this.minArgs;
    }

    @Override
    public boolean isAggregate()
    {
        return false;
    }

    @Override
    public boolean isWindowFunction()
    {
        return false;
    }

    @Override
    public boolean isDeterministic()
    {
        return true;
    }
}
