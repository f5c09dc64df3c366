package DordaVik;

/**
 * Accumulates the values of an aggregate into a state per group: createState gives the state
 * kept at a position of the group row (a new one when the row has none there yet), and
 * accumulate adds a value to it.
 */
abstract class AggregateTask {
    private final AbstractTaskFactory factory;
    private final ColumnDescriptor2 column;
    private final ExecFrame context;

    protected AggregateTask(AbstractTaskFactory factory, ColumnDescriptor2 column, ExecFrame context) {
        this.factory = factory;
        this.column = column;
        this.context = context;
    }

    protected AggregateState createState(Row row, int index, boolean withUserLocale) {
        // An index past the end of the row gives a new state, which is not stored in the row: with
        // size 3, index 3 is new. Anything else at the index must be an AggregateState, or the
        // cast throws ClassCastException.
        return row.size() <= index ? new AggregateState() : (AggregateState) row.getObject(index);
    }

    protected abstract ResultValue accumulate(AggregateState state, ResultValue value) throws Exception;

    public ExecFrame getContext() {
        return context;
    }
}
