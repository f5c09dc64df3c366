package DordaVik;

/**
 * Window aggregate function.
 * 
 */
class RowNumberFunction extends WindowFunction {
    private int rowCounter;
    public RowNumberFunction(GroupNode parent, Expression arg,
            OrderByColumn partitionSpec, EvalContext context) {
        super(parent, arg, "_ROW_NUMBER_", partitionSpec, context);
    }

    /**
     * Creates the initial result of the function.
     */
    @Override
    protected Cursor initialize(Row row, ValueRef vr) throws Exception {
        rowCounter = 1;
        return new ScalarResult(null, vr.getDataType(), false);
    }

    /**
     * Stores the next row number in the row.
     */
    @Override
    protected Cursor accumulate(Row row, ValueRef vr) throws Exception {
        // The value is stored before the increment, so rows get 1, 2, 3, ... in the order they are
        // accumulated; initialize starts each partition at 1.
        row.getSlot(getResultIndex()).set(rowCounter++);

        return EmptyResult.INSTANCE;
    }
}
