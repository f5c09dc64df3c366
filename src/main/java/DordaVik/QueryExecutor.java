package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a SELECT on a connection for an action that needs rows of another table.
 */
public class QueryExecutor {
    /**
     * The rows of the statement, each with its values by column name.
     */
    public static ConnectorConfig[] runQuery(String sql, ConnectionHandle connection) throws ActionException {
        try {
            ExecState state = connection.execute(SqlParser.parse(sql), null);
            ColumnDescriptor2[] columns = state.getColumns();
            List<ConnectorConfig> rows = new ArrayList<ConnectorConfig>();
            while (state.next()) {
                ConnectorConfig row = new ConnectorConfig();
                for (int i = 0; i < columns.length; i++) {
                    Object value = state.getValue(i);
                    // Each value becomes text, and a null stays null rather than the text "null".
                    row.setValue(columns[i].getName(), value == null ? null : new ValueConverter().asString(value, null));
                }
                rows.add(row);
            }
            // Closed after the last row has been read.
            state.closeCursor();
            return rows.toArray(new ConnectorConfig[0]);
        }
        catch (ActionException e) {
            // ActionExceptions pass through unchanged and anything else is wrapped, so callers see
            // one kind of error.
            throw e;
        }
        catch (Exception e) {
            throw ErrorFactory.wrap(e);
        }
    }
}
