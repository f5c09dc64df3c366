package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * What a statement of the legacy schema that runs an action gives: the rows of an EXEC
 * (CrmDataSource's procedures), or the count of rows an UPDATE (HubspotUpdateCommand) changed.
 */
class ActionResult implements ExecState {
    private final ColumnDescriptor2[] columns;
    private final List<Object[]> rows;
    private final int updateCount;
    private int position = -1;
    private boolean wasNull;

    private ActionResult(ColumnDescriptor2[] columns, List<Object[]> rows, int updateCount) {
        this.columns = columns;
        this.rows = rows;
        this.updateCount = updateCount;
    }

    /**
     * Runs an UPDATE or an EXEC; the SET values of an UPDATE become the columns and values of
     * its block, as the action reads them.
     */
    static ExecState run(ConnectionHandle connection, QueryInfo info) throws Exception {
        ActionRequest request = new ActionRequest(connection);
        request.setParameter("query", info);
        if (info.getOperation() == OperationType.UPDATE) {
            ColumnIterable<ColumnValue> set = new ColumnIterable<ColumnValue>();
            FilterCondition[] values = info.getRows().get(0);
            for (int i = 0; i < values.length; i++) {
                PropertyNode column = new PropertyNode(info.getColumnNames().get(i));
                String text = ColumnLookup.literal(values[i]);
                column.setValue((DataValue) () -> text);
                set.add(column);
            }
            info.getQuery().setColumns(set);
            info.getQuery().setValues(set);
            new HubspotUpdateCommand().execute(request);
            return new ActionResult(new ColumnDescriptor2[0], new ArrayList<Object[]>(), StringUtils.toInt(request.getVariable("@affectedrows"), 0));
        }
        request.setParameter("tablename", info.getName());
        new CrmDataSource().execute(request);
        ColumnDescriptor2[] columns = connection.getColumnList(connection.getCatalog(), connection.getSchema(), info.getName(), true).getDescriptors();
        List<Object[]> rows = new ArrayList<Object[]>();
        ValueConverter converter = new ValueConverter();
        for (ConnectorConfig out : request.getRows()) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = converter.convert(out.getObject(columns[i].getName()), columns[i].getType(), 0, null);
            }
            rows.add(row);
        }
        return new ActionResult(columns, rows, -1);
    }

    @Override
    public boolean next() {
        return ++position < rows.size();
    }

    @Override
    public Object getValue(int column) {
        Object value = position < 0 || position >= rows.size() ? null : rows.get(position)[column];
        wasNull = value == null;
        return value;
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
        return updateCount;
    }

    @Override
    public boolean seekTo(int offset) {
        position = offset - 1;
        return offset >= 0 && offset < rows.size();
    }

    @Override
    public void setListener(CursorListener listener) {
    }
}
