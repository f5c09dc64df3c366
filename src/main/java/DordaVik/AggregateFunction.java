package DordaVik;

/**
 * A library function that folds the values of a group into one; the flag asks for distinct
 * values only.
 */
public abstract class AggregateFunction extends SqlFunction {
    private final boolean distinct;

    protected AggregateFunction(String name, int type, boolean distinct) {
        super(name, type, 0, 1);
        this.distinct = distinct;
    }

    public boolean isDistinct() {
        return distinct;
    }

    /**
     * True for every subclass, whatever its name. AggregateUtil decides by name alone.
     */
    @Override
    public boolean isAggregate() {
        return true;
    }
}
