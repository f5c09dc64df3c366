/*
 * Runs a subquery that must yield at most one row and exposes its first column as a single value.
 * buildResult wraps the first row in a ScalarResult, or returns the empty result when there is
 * none, and fails if a second row follows. The ValueRef it records for column 0 then takes
 * precedence in getValueRef.
 */
package DordaVik;

/**
 * Represents a scalar subquery: one that can return at most one row.
 */
public class ScalarSubQuery extends AbstractSubQuery
{
    private ValueRef subQueryValue;

    ScalarSubQuery(Session session, String columnName, OrderByColumn correlatedColumn, boolean anyCorrelated, SubQueryListener listener, ExecFrame frame)
    {
        super(session, columnName, correlatedColumn, anyCorrelated, true, listener, frame);
    }

    @Override
    protected SubQueryNode newInstance(Session session, String columnName, OrderByColumn correlatedColumn, boolean anyCorrelated, SubQueryListener listener, ExecFrame frame)
    {
        return new ScalarSubQuery(session, columnName, correlatedColumn, anyCorrelated, listener, frame);
    }

    @Override
    protected boolean isSingleValue(ExecState execState) throws Exception
    {
        // Holds only for one column with zero or one rows; two columns or two rows fail.
        return execState.getColumnCount() == 1 && execState.getRowCount() <= 1;
    }

    @Override
    protected Cursor buildResult(ExecState execState) throws Exception
    {
        ColumnDescriptor2 metadata = execState.getColumns()[0];
        this.subQueryValue = createValueRef(0, metadata);

        int type = metadata.getType();
        Cursor result = execState.next()
            ? new ScalarResult(execState.getConvertedValue(0, type), type, this.getSession().getSettings())
            : EmptyResult.INSTANCE;

        // Validate the cardinality.
        if (execState.next())
        {
            // Reached when the second next call finds another row after the first was read; the
            // message includes the formatted query text.
            throw ErrorFactory.create(new ErrorDetail(
                "Cardinality violation: scalar sub-query returns more than one row. " +
                ErrorFormatter.getInstance().format(this.getQueryText())));
        }

        return result;
    }

    @Override
    public void bind(ExecFrame execFrame) throws Exception
    {
        this.setOpen(false);
    }

    @Override
    public ValueRef getValueRef(int rowIndex, int columnIndex)
    {
        return this.subQueryValue != null ? this.subQueryValue : super.getValueRef(rowIndex, columnIndex);
    }
}
