package DordaVik;

/**
 * The state an aggregate keeps for one group; what it holds is up to the aggregate.
 */
class AggregateState implements ResultValue {
    /**
     * Null until the aggregate first sets it.
     */
    private Object values;

    public void setValues(Object values) {
        this.values = values;
    }

    public Object getValues() {
        return values;
    }
}
