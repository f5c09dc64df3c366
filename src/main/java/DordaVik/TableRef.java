package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * The table a connection last wrote, with the records HubSpot answered for it, from which
 * SCOPE_IDENTITY() reads the new record's key.
 */
public class TableRef {
    private final String schema;
    private final String table;
    /**
     * Starts empty; the records are added through the list getRows returns.
     */
    private final List<ConnectorConfig> rows = new ArrayList<ConnectorConfig>();

    public TableRef(String schema, String table) {
        this.schema = schema;
        this.table = table;
    }

    /**
     * getName and getTable both return the table.
     */
    public String getName() {
        return table;
    }

    public String getSchema() {
        return schema;
    }

    public String getTable() {
        return table;
    }

    public List<ConnectorConfig> getRows() {
        return rows;
    }
}
