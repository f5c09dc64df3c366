package DordaVik;

import java.util.List;

/**
 * Reads the rows of the connection's temporary tables (NAME#TEMP), which procedures take as
 * lists of records.
 */
public class ConnectorReader {
    private final ConnectionHandle connection;

    ConnectorReader(ConnectionHandle connection) {
        this.connection = connection;
    }

    public ConnectorConfig[] readRows(String table) throws ActionException {
        // A table name the connection does not hold is an error, not an empty result. The returned
        // array is a new array over the same rows.
        List<ConnectorConfig> rows = connection.getTempTables().get(table);
        if (rows == null) {
            throw ErrorFactory.create(AuthType.SQL, "The temporary table {0} does not exist.", table);
        }
        return rows.toArray(new ConnectorConfig[0]);
    }
}
