package DordaVik;

/**
 * A statement being planned, on its connection.
 */
public class QueryContext {
    protected final ConnectionHandle connection;
    protected final QueryInfo statement;

    public QueryContext(ConnectionHandle connection, QueryInfo statement) {
        this.connection = connection;
        this.statement = statement;
    }

    public ConnectionHandle getConnection() {
        return connection;
    }

    public QueryInfo getStatement() {
        return statement;
    }

    /**
     * Rules share their notes here. Hashtable refuses null keys and null values.
     */
    private final java.util.Hashtable<String, Object> properties = new java.util.Hashtable<String, Object>();

    /**
     * What the planning rules noted about the statement, by name.
     */
    public java.util.Hashtable<String, Object> getProperties() {
        // The live table is returned, so a caller's changes stay on the statement.
        return properties;
    }
}
