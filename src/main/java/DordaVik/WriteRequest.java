package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a write statement, read one after the other: each row gives values by the
 * position of its column name.
 */
public class WriteRequest {
    private final List<String> columnNames;
    private final List<ConnectorConfig> rows;
    private int current = -1;

    public WriteRequest(List<String> columnNames, List<ConnectorConfig> rows) {
        this.columnNames = new ArrayList<String>(columnNames);
        this.rows = rows;
    }

    /**
     * Moves to the next row; false after the last.
     */
    public boolean next() {
        if (current + 1 >= rows.size()) {
            return false;
        }
        current++;
        return true;
    }

    public List<String> getColumnNames() {
        return columnNames;
    }

    public int getRowCount() {
        return rows.size();
    }

    /**
     * The position of a column, without regard to case, or -1.
     */
    public int indexOf(String name) {
        for (int i = 0; i < columnNames.size(); i++) {
            if (columnNames.get(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Whether the current row sets the column at the position.
     */
    public boolean hasValue(int index) {
        return index >= 0 && rows.get(current).containsKey(columnNames.get(index));
    }

    public String getValue(int index) {
        return index < 0 ? null : rows.get(current).get(columnNames.get(index));
    }

    public int getColumnIndex(String name) {
        return indexOf(name);
    }

    public int getCount() {
        return getRowCount();
    }

    public String getString(int index) {
        return getValue(index);
    }

    /**
     * Whether a row follows the current one.
     */
    public boolean hasNext() {
        return current + 1 < rows.size();
    }

    public String[] getColumns() {
        return columnNames.toArray(new String[0]);
    }
}
