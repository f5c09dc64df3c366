package DordaVik;

/**
 * The base of the actions on HubSpot's objects (writes, procedures, metadata reads): the
 * request and connection they run with, the statement, the table, and the requests they send.
 */
public abstract class AbstractObjectWriter implements Action {
    protected ActionRequest context;
    protected ConnectionHandle executionContext;
    protected ConnectionHandle connectionSettings;
    protected ConnectionHandle connection;
    protected QueryInfo operation;
    protected String objectName;
    protected TableDefinition tableDefinition;
    protected AbstractQueryBuilder searchQuery;
    protected ConnectorConfig config = new ConnectorConfig();
    protected RequestSettings settings = new RequestSettings();
    /**
     * requestSettings and opSettings are the same object as settings, so a change made through any
     * of the names shows in all of them.
     */
    protected RequestSettings requestSettings = settings;
    protected ConnectorConfig record = new ConnectorConfig();
    protected RequestBuilder requestBuilder = new RequestBuilder();
    protected HttpResponseHandler errorHandler;
    protected DataLoader dataLoader;
    protected ColumnDescriptor2[] columns = new ColumnDescriptor2[0];
    protected String url;
    protected String[] errorCodePaths;
    protected String[] successPaths;
    protected String[] messagePaths;
    protected String[] statusPaths;
    protected String[] categoryPaths;
    protected String[] detailPaths;
    protected String[] fieldPaths;
    /** Where a write puts its result records (the request's "output", else a store of its own). */
    protected RecordSource output = new RecordStore();

    /**
     * Takes the connection, the statement and the table from the request.
     */
    public void configure(ActionRequest request) throws ActionException {
        this.context = request;
        this.executionContext = request.getConnection();
        // All three connection fields hold the same handle.
        this.connectionSettings = executionContext;
        this.connection = executionContext;
        this.operation = (QueryInfo) request.getAttribute("query");
        // The table comes from the statement when it names one, else from the request's TableName.
        this.objectName = operation != null && operation.getQuery() != null && operation.getQuery().getTable() != null ? operation.getQuery().getTable() : request.getString("TableName");
        // output is replaced only when the request gives a RecordSource; otherwise the writer
        // keeps its own store.
        if (request.getAttribute("output") instanceof RecordSource) {
            this.output = (RecordSource) request.getAttribute("output");
        }
    }

    public void prepare() throws ActionException {
    }

    public void initializeWriter() throws ActionException {
    }

    protected void registerSelectors() {
    }

    public boolean supportsOperation(OperationType type) {
        return false;
    }

    @Override
    public void execute(ActionRequest request) throws ActionException {
        configure(request);
        // execute only configures and prepares, so the work of a subclass belongs in prepare.
        prepare();
    }

    @Override
    public String getName() {
        return objectName;
    }

    /**
     * Sends the request a builder describes, with the record's settings, and gives the answer's
     * rows to the listener.
     */
    protected void sendRequest(HttpResponseHandler handler, ConnectorConfig record, ResultListener listener, RequestBuilder builder) throws ActionException {
        context.execute(handler, builder.toConfig(record), listener);
    }

    protected ActionRequest request;
    protected ActionRequest sink;
    protected ConnectorConfig connector = new ConnectorConfig();
    protected RequestSettings opSettings = settings;
    protected final Constraints constraints = new Constraints();

    /**
     * Takes the request of a procedure: the connection, the inputs, and the output its rows go
     * to.
     */
    public void validate(ActionRequest request) throws ActionException {
        // validate configures as well, so context, request and sink are all the same request.
        configure(request);
        this.request = request;
        this.sink = request;
    }

    /**
     * Takes the request of a procedure before it sends its own requests.
     */
    protected void sendBatch(ActionRequest request) throws ActionException {
        validate(request);
    }

    /**
     * Sends the request a builder describes, with the settings of the connector record. Each
     * row of the answer becomes the sink's output row and goes to the listener, which ends the
     * row (sink.endRow()) to put it out; a row it does not end is dropped.
     */
    protected void processRequest(HttpResponseHandler handler, ConnectorConfig connector, ResultListener listener, RequestBuilder builder) throws ActionException {
        sink.execute(handler, builder.toConfig(connector), row -> {
            ConnectorConfig output = row.clone();
            sink.setOutput(output);
            listener.onRow(row);
            // If the output is still the clone, the listener did not end the row. A fresh empty
            // output keeps its values out of the next row.
            if (sink.getOutput() == output) {
                sink.setOutput(new ConnectorConfig());
            }
        });
    }

    /**
     * The id of the query an action answers; the actions of procedures answer none.
     */
    public String getQueryId() {
        return null;
    }

    /**
     * The checks a procedure is subject to before it runs, by the names its definition gives:
     * "write" refuses a procedure that changes HubSpot's data on a Readonly connection.
     */
    protected class Constraints {
        public void check(String constraintTypes, String operationName) throws ActionException {
            // Null constraint types check nothing. Each name is trimmed and compared ignoring
            // case, and Readonly counts as false when not set.
            for (String type : StringUtils.split(constraintTypes == null ? "" : constraintTypes, ",")) {
                if ("write".equalsIgnoreCase(type.trim()) && executionContext.getBoolean("Readonly", false)) {
                    throw ErrorFactory.create(AuthType.SQL, "The stored procedure {0} changes data, which a Readonly connection does not allow.", operationName);
                }
            }
        }
    }
}
