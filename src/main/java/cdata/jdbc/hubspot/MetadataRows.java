package cdata.jdbc.hubspot;

import java.util.ArrayList;
import java.util.List;

import DordaVik.ColumnDescriptor2;
import DordaVik.CursorListener;
import DordaVik.ExecState;

/**
 * The rows of a DatabaseMetaData answer, held in memory, under the columns JDBC names for it.
 */
class MetadataRows implements ExecState {
    private final ColumnDescriptor2[] columns;
    private final List<Object[]> rows = new ArrayList<Object[]>();
    private int current = -1;

    MetadataRows(String[] names, int[] types) {
        columns = new ColumnDescriptor2[names.length];
        for (int i = 0; i < names.length; i++) {
            columns[i] = new ColumnDescriptor2(names[i], types[i]);
        }
    }

    void add(Object... values) {
        rows.add(values);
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

    @Override
    public Object getValue(int column) {
        return rows.get(current)[column];
    }

    @Override
    public Object getConvertedValue(int column, int type) {
        return getValue(column);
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
