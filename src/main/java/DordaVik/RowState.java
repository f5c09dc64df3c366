package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows held in memory under their columns, read forward: the rows of a DatabaseMetaData answer,
 * of a stored procedure or of an action of the legacy schema; or the one row of a step's input
 * that at() sets, as the expressions read it; or none, with the count of rows a write changed.
 */
public class RowState implements ExecState {
    private final ColumnDescriptor2[] columns;
    private final List<Row> rows = new ArrayList<Row>();
    private final int updateCount;
    private final ValueConverter converter = new ValueConverter();
    /**
     * -1 before the first row, and rows.size() once next() has run past the end.
     */
    private int current = -1;
    private Row row;
    /**
     * Set by every getValue, so it reports on the latest read only.
     */
    private boolean wasNull;

    public RowState(ColumnDescriptor2[] columns) {
        this(columns, -1);
    }

    /**
     * No rows yet; updateCount is the count of rows a write changed, -1 for rows.
     */
    RowState(ColumnDescriptor2[] columns, int updateCount) {
        this.columns = columns;
        this.updateCount = updateCount;
    }

    /**
     * Columns of the given names and JDBC types.
     */
    public RowState(String[] names, int[] types) {
        // types needs at least as many entries as names; any extra types are ignored.
        this(new ColumnDescriptor2[names.length]);
        for (int i = 0; i < names.length; i++) {
            columns[i] = new ColumnDescriptor2(names[i], types[i]);
        }
    }

    /**
     * One row per record (the output of a procedure or an action): each column's value is found
     * by the column's name without regard to case and converted to its type; an empty value is
     * null.
     */
    RowState(ColumnDescriptor2[] columns, List<ConnectorConfig> records) throws Exception {
        this(columns);
        for (ConnectorConfig record : records) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                String text = record.getValue(columns[i].getName());
                values[i] = text == null || text.isEmpty() ? null : converter.convert(text, columns[i].getType(), columns[i].getPrecision(), null);
            }
            add(values);
        }
    }

    public void add(Object... values) {
        rows.add(new Row(values));
    }

    /**
     * Points reads at the given row without moving current, so a later next() replaces it with a
     * row from the list.
     */
    RowState at(Row row) {
        this.row = row;
        return this;
    }

    @Override
    public boolean next() {
        // Past the end, the position is parked at size. Repeated calls keep returning false, and
        // getValue reads null.
        if (current + 1 >= rows.size()) {
            current = rows.size();
            row = null;
            return false;
        }
        row = rows.get(++current);
        return true;
    }

    @Override
    public Object getValue(int column) {
        // With no current row, every column reads null and wasNull becomes true.
        Object value = row == null ? null : row.getObject(column);
        wasNull = value == null;
        return value;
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
        // A row set by at() alone counts as one row, even though the list is empty.
        return rows.isEmpty() && row != null ? 1 : rows.size();
    }

    @Override
    public boolean wasNull() {
        return wasNull;
    }

    /**
     * The rows are in memory, so there is nothing to release.
     */
    @Override
    public void closeCursor() {
    }

    @Override
    public int getUpdateCount() {
        return updateCount;
    }

    @Override
    public boolean seekTo(int offset) {
        // Offsets count from 0. An offset out of range leaves the position and the current row
        // unchanged.
        if (offset < 0 || offset >= rows.size()) {
            return false;
        }
        current = offset;
        row = rows.get(offset);
        return true;
    }

    /**
     * The listener is not kept, so no cursor events are reported.
     */
    @Override
    public void setListener(CursorListener listener) {
    }
}
