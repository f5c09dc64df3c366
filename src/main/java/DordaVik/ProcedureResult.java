package DordaVik;

import java.util.List;

/**
 * The rows a stored procedure gave, read forward: each row's values under the procedure's
 * output columns (found by name without regard to case), converted to the columns' types.
 */
class ProcedureResult implements ExecState {
    private final ColumnDescriptor2[] columns;
    private final List<ConnectorConfig> rows;
    private final ValueConverter converter = new ValueConverter();
    private int current = -1;
    private boolean wasNull;

    ProcedureResult(ColumnDescriptor2[] columns, List<ConnectorConfig> rows) {
        this.columns = columns;
        this.rows = rows;
    }

    @Override
    public boolean next() {
        if (current + 1 >= rows.size()) {
            current = rows.size();
            return false;
        }
        current++;
        return true;
    }

    /**
     * An empty value reads as null.
     */
    @Override
    public Object getValue(int column) throws Exception {
        String text = rows.get(current).getValue(columns[column].getName());
        wasNull = text == null || text.isEmpty();
        return wasNull ? null : converter.convert(text, columns[column].getType(), columns[column].getPrecision(), null);
    }

    @Override
    public Object getConvertedValue(int column, int type) throws Exception {
        return ResultCursor.convertValue(getValue(column), column, type, columns, converter);
    }

    @Override
    public ColumnDescriptor2[] getColumns() {
        return columns;
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public boolean wasNull() {
        return wasNull;
    }

    @Override
    public void closeCursor() {
    }

    @Override
    public int getUpdateCount() {
        return -1;
    }

    @Override
    public boolean seekTo(int offset) {
        if (offset < 0 || offset >= rows.size()) {
            return false;
        }
        current = offset;
        return true;
    }

    @Override
    public void setListener(CursorListener listener) {
    }
}
