package DordaVik;

/**
 * The statement a query evaluation decides on, its connection, and the values it leaves for the
 * statement's paging.
 */
public class FilterContext {
    private final QueryInfo queryInfo;
    private final ConnectionHandle connection;
    private final Attributes attributes;

    /**
     * Every field is final; the Attributes object is shared, not copied.
     */
    public FilterContext(QueryInfo queryInfo, ConnectionHandle connection, Attributes attributes) {
        this.queryInfo = queryInfo;
        this.connection = connection;
        this.attributes = attributes;
    }

    public QueryInfo getQueryInfo() {
        return queryInfo;
    }

    public ConnectionHandle getConnection() {
        return connection;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    /**
     * Returns itself, so code that asks for a context's context gets the same object.
     */
    public FilterContext getContext() {
        return this;
    }
}
