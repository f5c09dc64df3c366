package DordaVik;

/**
 * A request to run a query block on a connection.
 */
public class RowRequest {
    private final ConnectionHandle connection;
    private final QueryBlock block;

    /**
     * Both parts are kept as given and never change after construction.
     */
    public RowRequest(ConnectionHandle connection, QueryBlock block) {
        this.connection = connection;
        this.block = block;
    }

    public ConnectionHandle getConnection() {
        return connection;
    }

    public QueryBlock getBlock() {
        return block;
    }
}
