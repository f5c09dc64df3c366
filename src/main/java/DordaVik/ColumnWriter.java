/*
 * Fills a pending row through set; addRow appends it and starts an empty one, so getRows returns
 * only the rows already added.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the column rows a metadata action puts out.
 */
public class ColumnWriter {
    private ConnectorConfig row = new ConnectorConfig();
    private final List<ConnectorConfig> rows = new ArrayList<ConnectorConfig>();

    public ConnectorConfig getRow() {
        return row;
    }

    public void set(String name, String value) {
        row.setValue(name, value);
    }

    public void addRow() {
        rows.add(row);
        // The added row object stays in the list, so later set calls need a new row or they would
        // change the stored one.
        row = new ConnectorConfig();
    }

    public List<ConnectorConfig> getRows() {
        return rows;
    }
}
