package DordaVik;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * The base of UpsertOperation: ObjectBatchWriter's batch engine under the names the operation
 * uses. executeBatch writes the rows of a request in batches (processRow puts each row into its
 * slot with addRow and sends the batch when it is full or the rows end; completeBatch then reports
 * and puts out the batch's results), and each row of an answer goes to processResult, which sends
 * a success to handleSuccess and each failure to handleError.
 *
 * Each hook of the operation stands for an ObjectBatchWriter member: the member calls the hook,
 * and the hook's own behaviour is the member's. traceMap is ObjectBatchWriter's inputTraceMaps,
 * and rowCount its rowIndex, handed over around each call of the engine.
 */
public abstract class WriteOperation extends ObjectBatchWriter implements ProcedureHandler {
    protected TableDefinition tableMetadata;
    protected String tableName;
    /** The statement (ObjectBatchWriter's operation). */
    protected QueryInfo statement;
    protected AbstractQueryBuilder query;
    protected ColumnList columnSet;
    protected ColumnDescriptor2[] writeColumns = new ColumnDescriptor2[0];
    /** The settings of the requests sent and the repeat paths of their answers. */
    protected RequestSettings pathTracker;
    /** The description of the requests sent (url, requestType, PushRepeatPath). */
    protected ConnectorConfig requestParams;
    protected String requestType;
    protected String resultPath;
    /** The repeat path of the rows written; other rows tell of failures. */
    protected String resultsPath = "/json/results";
    /** Rows carry a trace id that HubSpot's results give back. */
    protected boolean batchMode;
    /** The batch being built. */
    protected RecordBatch pendingRequest;
    /** The results of the batch being written. */
    protected Vector<ConnectorConfig> records = new Vector<ConnectorConfig>();
    /** The answer rows of a statement sent on its own. */
    protected Vector<ConnectorConfig> pendingRecords = new Vector<ConnectorConfig>();
    /** The rows of the batch being sent, by row number, until an answer row matches them. */
    protected HashMap<Integer, HashMap<String, String>> traceMap = inputTraceMaps;
    protected int rowCount;
    private boolean writing;

    /**
     * Runs the write: the rows the request carries, in batches, or else the statement; then puts
     * the results left out.
     */
    @Override
    public void execute(ActionRequest request) throws ActionException {
        initialize(request);
        WriteRequest rows = (WriteRequest) request.getAttribute("rows");
        if (rows != null) {
            writing = true;
            try {
                executeBatch(rows);
                flush();
                records.clear();
            }
            finally {
                writing = false;
            }
        }
        else {
            prepareQuery();
            sendStatement();
        }
    }

    /**
     * Readies the operation for the statement: the table, its columns and the query that builds
     * the requests.
     */
    public void initialize(ActionRequest req) throws ActionException {
        configure(req);
        prepare();
        initializeWriter();
        tableMetadata = tableDefinition;
        tableName = tableDefinition.getName();
        statement = operation;
        query = searchQuery;
        columnSet = connection.getColumnList(connection.getCatalog(), connection.getSchema(), tableName, true);
        query.setOperation(statement.getOperationType());
        query.setColumns(columnSet);
        query.setQuery(statement.getColumns());
        pathTracker = settings;
        requestParams = config;
        requestType = "post";
        batchMode = useWriteTraceIds;
        writeColumns = getWriteColumns(columnSet);
        records.clear();
    }

    /**
     * Builds the statement's request.
     */
    public void prepareQuery() throws ActionException {
        query.build();
        url = query.getUrl();
        pathTracker.setPayload(((HubspotSearchQuery) query).buildJsonBody());
    }

    /**
     * Sends the statement's request; its answer rows are kept with addPending and put out.
     */
    protected void sendStatement() throws ActionException {
        requestParams.put("url", url);
        requestParams.put("requestType", requestType);
        context.setObject("OpSettings", pathTracker);
        context.execute(errorHandler, requestParams, this);
        for (ConnectorConfig row : pendingRecords) {
            row.set("Success", "true");
            row.set("AffectedRows", "1");
            records.add(row);
        }
        pendingRecords.clear();
        flush();
        records.clear();
    }

    /**
     * Writes the rows of a request in batches.
     */
    public void executeBatch(WriteRequest rows) throws ActionException {
        processRows(rows, new RequestSplitter(rows, statement, connection), new RecordBatch(), this);
    }

    protected void processRows(WriteRequest rows, RequestSplitter cols, RecordBatch batch, ProcedureHandler callback) throws ActionException {
        rowCount = 0;
        useWriteTraceIds = batchMode;
        columns = writeColumns;
        pendingRequest = batch;
        super.writeRows(rows, cols, batch, callback);
    }

    @Override
    protected void writeRow(WriteRequest request, RequestSplitter requestSplitter, RecordBatch recs, ProcedureHandler procedureHandler) throws ActionException {
        rowCount = rowIndex;
        try {
            processRow(request, requestSplitter, recs, procedureHandler);
        }
        finally {
            rowIndex = rowCount;
        }
    }

    /**
     * Puts the current row into its slot of the batch, and sends the batch when it is full or the
     * rows end.
     */
    protected void processRow(WriteRequest rows, RequestSplitter cols, RecordBatch batch, ProcedureHandler callback) throws ActionException {
        rowIndex = rowCount;
        try {
            super.writeRow(rows, cols, batch, callback);
        }
        finally {
            rowCount = rowIndex;
        }
    }

    @Override
    protected void writeRowValues(RecordBatch recs, WriteRequest request, RequestSplitter rq, int curIndex) throws ActionException {
        addRow(recs, request, rq, curIndex);
    }

    protected void addRow(RecordBatch batch, WriteRequest rows, RequestSplitter cols, int boffset) throws ActionException {
        super.writeRowValues(batch, rows, cols, boffset);
    }

    /**
     * Keeps the current row's values for matching its result (recordRow).
     */
    protected void applyValues(WriteRequest rows) throws ActionException {
        rowIndex = rowCount;
        columns = writeColumns;
        recordRow(rows);
    }

    @Override
    protected void handleBatchError(ActionException ae) throws ActionException {
        completeBatch(ae);
    }

    /**
     * After a batch was sent: its results are reported, and an error is passed on.
     */
    protected void completeBatch(ActionException e) throws ActionException {
        onBatchComplete(e);
        if (e != null) {
            throw e;
        }
    }

    protected void onBatchComplete(ActionException e) throws ActionException {
        if (e != null) {
            onBatchError(e);
        }
        traceMap.clear();
    }

    /**
     * Reports the rows of the batch that no answer row matched, as failed.
     */
    protected void reportErrors(ActionException e, Vector<ConnectorConfig> records) throws ActionException {
        failPendingRecords(e, records);
    }

    /**
     * Receives a row of an answer.
     */
    @Override
    public void onRow(ConnectorConfig row) throws ActionException {
        repeatPath = resultsPath;
        if (writing) {
            onResult(row);
        }
        else {
            addPending(row);
        }
    }

    public void onResult(ConnectorConfig obj) throws ActionException {
        processResult(obj, records);
    }

    public void addPending(ConnectorConfig obj) throws ActionException {
        pendingRecords.add(obj);
    }

    /**
     * Sorts an answer row into a success or a failure.
     */
    protected void processResult(ConnectorConfig obj, Vector<ConnectorConfig> records) throws ActionException {
        super.handleRecord(obj, records);
    }

    @Override
    protected void copyIdentity(ConnectorConfig source, ConnectorConfig target, Vector<ConnectorConfig> target2) throws ActionException {
        handleSuccess(source, target, target2);
    }

    protected void handleSuccess(ConnectorConfig result, ConnectorConfig obj, Vector<ConnectorConfig> records) throws ActionException {
        super.copyIdentity(result, obj, records);
    }

    @Override
    protected void handleRepeatedRecord(ConnectorConfig record, ConnectorConfig connectorConfig, Vector<ConnectorConfig> target) throws ActionException {
        handleError(record, connectorConfig, target);
    }

    protected void handleError(ConnectorConfig error, ConnectorConfig obj, Vector<ConnectorConfig> records) throws ActionException {
        super.handleRepeatedRecord(error, obj, records);
    }

    protected void addRecord(Vector<ConnectorConfig> records, ConnectorConfig obj, String colName, String value) throws ActionException {
        super.addMatchedRecord(records, obj, colName, value);
    }

    /**
     * Puts the results gathered so far out.
     */
    public void flush() throws ActionException {
        writeRecords(output, records, writeColumns);
    }

    protected void writeRecords(RecordSource output, Vector<ConnectorConfig> records, ColumnDescriptor2[] columns) throws ActionException {
        super.collectPendingRecords(output, records, columns);
    }

    protected ColumnDescriptor2[] getWriteColumns(ColumnList cols) throws ActionException {
        return super.getPropertyArray(cols);
    }

    protected ArrayList<ColumnDescriptor2> getColumnList(ColumnList cols) throws ActionException {
        return collectWritableProperties(cols);
    }

    /**
     * The table a node of the statement refers to; none by default.
     */
    public TableReference getTableReference(QueryNode node) {
        return null;
    }
}
