package DordaVik;

/**
 * A window function (name(arg) OVER (PARTITION BY ... ORDER BY ...)). The window step hands it
 * the rows of each partition in the window's order: initialize at the first row of a
 * partition, then accumulate for every row; the function writes its value into the row's slot
 * at its result index, or gives it back.
 */
abstract class WindowFunction {
    private final OrderByColumn partition;
    /**
     * This is 0 until setResultIndex is called.
     */
    private int resultIndex;

    /**
     * The call, its compiled argument (null for none), the function's name, the PARTITION BY
     * terms, and the context of the rows; the functions read what they need of them.
     */
    protected WindowFunction(GroupNode call, Expression argument, String name, OrderByColumn partition, EvalContext context) {
        this.partition = partition;
    }

    /**
     * The function's result at the first row of a partition.
     */
    protected abstract Cursor initialize(Row row, ValueRef ref) throws Exception;

    /**
     * The function's result at a row; EmptyResult when it wrote the value into the row itself.
     */
    protected abstract Cursor accumulate(Row row, ValueRef ref) throws Exception;

    public OrderByColumn getPartition() {
        return partition;
    }

    public int getResultIndex() {
        return resultIndex;
    }

    /**
     * Package-private, so only classes of this package assign the slot.
     */
    void setResultIndex(int resultIndex) {
        this.resultIndex = resultIndex;
    }
}
