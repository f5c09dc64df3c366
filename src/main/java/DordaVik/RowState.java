package DordaVik;

/**
 * One row of a step's input as the expressions read it.
 */
class RowState implements ExecState {
    private final ColumnDescriptor2[] columns;
    private Row row;

    RowState(ColumnDescriptor2[] columns) {
        this.columns = columns;
    }

    RowState at(Row row) {
        this.row = row;
        return this;
    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public Object getValue(int column) {
        return row == null ? null : row.getObject(column);
    }

    @Override
    public Object getConvertedValue(int column, int type) throws Exception {
        return ResultCursor.convertValue(getValue(column), column, type, columns, new ValueConverter());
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
        return row == null ? 0 : 1;
    }

    @Override
    public boolean wasNull() {
        return false;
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
        return false;
    }

    @Override
    public void setListener(CursorListener listener) {
    }
}
