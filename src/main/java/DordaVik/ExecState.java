package DordaVik;

/**
 * The rows a statement gives, read one at a time, or the count of rows it changed.
 */
public interface ExecState {
    boolean next() throws Exception;

    /**
     * The value of a column (0-based) of the current row, in the column's type.
     */
    Object getValue(int column) throws Exception;

    Object getConvertedValue(int column, int type) throws Exception;

    ColumnDescriptor2[] getColumns() throws Exception;

    int getColumnCount() throws Exception;

    /**
     * The rows read into memory so far.
     */
    int getRowCount() throws Exception;

    boolean wasNull() throws Exception;

    void closeCursor() throws Exception;

    /**
     * The rows a write changed, or -1 for rows.
     */
    int getUpdateCount() throws Exception;

    boolean seekTo(int offset) throws Exception;

    void setListener(CursorListener listener);

    /**
     * The operand of a condition whose values the rows are: the first (0) unless the rows say
     * otherwise.
     */
    default int getOperandIndex() throws Exception {
        // Rows whose values belong to another operand must override this method; the default suits
        // a condition with a single operand.
        return 0;
    }
}
