package DordaVik;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The base of the table writer: ObjectBatchWriter's batch engine under the names the table writer
 * uses. A write runs as one statement when the request carries no rows (prepare builds the URL and
 * payload from the statement, and each row of the answer is collected as it comes), or as batches
 * of the rows the request carries (each row goes into a slot of the batch, which is sent when it is
 * full or the rows end, and each row of the answer is matched back to the row it came from).
 *
 * Each hook of the table writer stands for an ObjectBatchWriter member: the member calls the hook,
 * and the hook's own behaviour is the member's. The state the table writer names lies in the same
 * objects as ObjectBatchWriter's (pendingRecords is its inputTraceMaps, traceMap its
 * pendingRecords), and the counters are handed over around each call of the engine.
 */
public abstract class RestTableWriter extends ObjectBatchWriter implements ProcedureHandler {
    /** The statement (ObjectBatchWriter's operation). */
    protected QueryInfo context;
    /** The connection (ObjectBatchWriter's executionContext). */
    protected ConnectionHandle settings;
    protected TableDefinition metadata;
    protected String tableName;
    protected ColumnList columnList;
    protected AbstractQueryBuilder query;
    /** The settings of the requests sent: URL, payload and the paths the answer is read by. */
    protected RequestSettings responsePaths;
    /** The description of the requests sent (url, requestType, PushRepeatPath). */
    protected ConnectorConfig requestParams;
    /** The request, which makes the records put out. */
    protected ActionRequest configFactory;
    /** Where the result records are put out. */
    protected RecordSource errorRecords;
    protected String requestType;
    /** The repeat path of the statement's answer rows. */
    protected String resultRoot;
    /** The repeat path of the rows written; other rows tell of failures. */
    protected String successPath = "/json/results";
    protected String listId;
    protected ColumnDescriptor2[] outputColumns = new ColumnDescriptor2[0];
    protected Vector<ConnectorConfig> results = new Vector<ConnectorConfig>();
    /** The answer rows of a statement. */
    protected List<ConnectorConfig> pendingRows = new ArrayList<ConnectorConfig>();
    /** The rows of the batch being sent, by row number, until an answer row matches them. */
    protected HashMap<Integer, HashMap<String, String>> pendingRecords = inputTraceMaps;
    /** The result records matched by trace id, by row number. */
    protected Hashtable<Integer, ConnectorConfig> traceMap = super.pendingRecords;
    /** A list membership insert (PUT of record ids). */
    protected boolean isInsert;
    /** An associations table, written through the association batch endpoints. */
    protected boolean isBatch;
    /** An associations table that names both tables of the association. */
    protected boolean isCompound;
    /** A properties table, whose rows are matched by Name. */
    protected boolean isNameMode;
    /** Rows carry a trace id that HubSpot's results give back. */
    protected boolean isTraceMode;
    /** Failures name the trace ids of their rows in their context. */
    protected boolean isHeaderMode;
    protected boolean isList;
    /** Set when the rest of an answer is to be left unread. */
    protected boolean stopRequested;
    protected int recordIndex;
    protected int traceCount;
    private boolean writing;

    @Override
    public void configure(ActionRequest request) throws ActionException {
        // The fields copied below are read after super.configure, so they take the values it
        // leaves.
        super.configure(request);
        context = operation;
        settings = executionContext;
        configFactory = request;
        errorRecords = output;
    }

    /**
     * Runs the write: the rows the request carries, in batches, or else the statement; then puts
     * the results out.
     */
    @Override
    public void execute(ActionRequest request) throws ActionException {
        // The order matters: configure(request) takes the statement and connection, prepare reads
        // them, and configure() runs once the statement is prepared.
        configure(request);
        prepare();
        configure();
        WriteRequest rows = (WriteRequest) request.getAttribute("rows");
        if (rows != null) {
            // While writing is set, answer rows go to processResult instead of collectRecord;
            // finally resets it even when the write throws, so a later statement's rows are
            // collected.
            writing = true;
            try {
                validateWrite(rows);
                write(rows);
            }
            finally {
                writing = false;
            }
        }
        else {
            sendStatement();
        }
        flush();
        // Cleared after the flush so the next execute starts with no results.
        results.clear();
    }

    /**
     * Readies the writer for the statement: the table, its columns, the query that builds the
     * requests, and the kind of table.
     */
    public void initialize() throws ActionException {
        // These three run before the fields below read tableDefinition, searchQuery and
        // hasAssociations.
        super.prepare();
        initializeWriter();
        initAssociations();
        metadata = tableDefinition;
        tableName = tableDefinition.getName();
        columnList = settings.getColumnList(settings.getCatalog(), settings.getSchema(), tableName, true);
        query = searchQuery;
        query.setOperation(context.getOperationType());
        query.setColumns(columnList);
        query.setQuery(context.getColumns());
        ((HubspotSearchQuery) query).setCustomMode(configFactory.getAttribute("rows") != null);
        responsePaths = super.settings;
        requestParams = config;
        OperationType op = context.getOperationType();
        isBatch = hasAssociations;
        // Compound when the associated table property holds a "|".
        isCompound = isBatch && StringUtils.contains(metadata.getProperty("other:associatedTable"), "|");
        // The search query's v4 flag is named includeArchived: a HubSpotV4 association write goes
        // to /crm/v4/associations.
        ((HubspotSearchQuery) query).setIncludeArchived(isBatch && StringUtils.equalsIgnoreCase(settings.getSchema(), "HubSpotV4"));
        table = metadata;
        compositeTable = isCompound;
        // The same test as the custom mode above: the request carries rows.
        writeEnabled = configFactory.getAttribute("rows") != null;
        isInsert = isListMemberships && op == OperationType.INSERT;
        isList = isLists;
        isNameMode = isPropertiesTable;
        isTraceMode = useWriteTraceIds;
        // Header mode always equals trace mode.
        isHeaderMode = isTraceMode;
        // traceCount is the batch size; processRows uses it as the number of slots.
        traceCount = batchSize;
        // UPDATE gives patch, DELETE gives delete, and every other operation, INSERT included,
        // gives post.
        requestType = op == OperationType.UPDATE ? "patch" : op == OperationType.DELETE ? "delete" : "post";
        outputColumns = getOutputColumns(columnList);
    }

    @Override
    public void prepare() throws ActionException {
        initialize();
    }

    /**
     * Writes the rows of a request in batches.
     */
    public void write(WriteRequest request) throws ActionException {
        processRows(request, new RequestSplitter(request, context, settings), new RecordBatch(), this);
    }

    /**
     * Puts the results gathered so far out.
     */
    public void flush() throws ActionException {
        flushResults(errorRecords, results, outputColumns);
    }

    /**
     * Closes the request: its request settings are dropped.
     */
    public void endRequest(ActionRequest request) throws ActionException {
        request.setObject("OpSettings", null);
    }

    /**
     * Resets the state a write leaves behind.
     */
    protected void cleanup() {
        results.clear();
        pendingRows.clear();
        pendingRecords.clear();
        traceMap.clear();
        stopRequested = false;
        recordIndex = 0;
    }

    /**
     * Sends the statement's request and turns its answer rows into results; an empty answer that
     * HubSpot gives for success (204) stands for the one row written.
     */
    protected void sendStatement() throws ActionException {
        requestParams.put("url", url);
        requestParams.put("requestType", requestType);
        // The repeat path is added only when resultRoot is set.
        if (!StringUtils.isEmpty(resultRoot)) {
            responsePaths.addRepeatPath(resultRoot);
        }
        // The settings ride on the request as "OpSettings"; endRequest sets that to null.
        configFactory.setObject("OpSettings", responsePaths);
        configFactory.execute(errorHandler, requestParams, this);
        // Each row the answer gave counts as one affected row.
        for (ConnectorConfig row : pendingRows) {
            row.set("Success", "true");
            row.set("AffectedRows", "1");
            results.add(row);
        }
        ConnectorConfig answered = configFactory.getOutput();
        // Only an answer with no rows but Success on the output stands for one write; AffectedRows
        // defaults to "1". Both values are then taken off the output row.
        if (pendingRows.isEmpty() && StringUtils.toBoolean(answered.get("Success"), false)) {
            ConnectorConfig result = configFactory.createRecord();
            result.set("Success", "true");
            result.set("AffectedRows", StringUtils.valueOrDefault(answered.get("AffectedRows"), "1"));
            results.add(result);
            answered.remove("Success");
            answered.remove("AffectedRows");
        }
        // Cleared so the next statement's rows start from none.
        pendingRows.clear();
    }

    /**
     * Receives a row of an answer.
     */
    @Override
    public void onRow(ConnectorConfig row) throws ActionException {
        // Every row is processed with successPath as the repeat path.
        repeatPath = successPath;
        processResponse(row);
    }

    /**
     * A row of an answer: a result of the batch being written, or a row of the statement's
     * answer.
     */
    public void processResponse(ConnectorConfig config) throws ActionException {
        // Once stopRequested is set, the rest of the rows are ignored until cleanup resets it.
        if (stopRequested) {
            return;
        }
        if (writing) {
            processResult(config);
        }
        else {
            collectRecord(config);
        }
    }

    /**
     * Keeps a row of the statement's answer.
     */
    public void collectRecord(ConnectorConfig config) throws ActionException {
        pendingRows.add(config);
    }

    /**
     * Matches a row of a batch's answer to the row it came from.
     */
    public void processResult(ConnectorConfig responseRecord) throws ActionException {
        addResult(responseRecord, results);
    }

    /**
     * Sorts an answer row into a success or a failure.
     */
    protected void addResult(ConnectorConfig config, Vector<ConnectorConfig> results) throws ActionException {
        super.handleRecord(config, results);
    }

    /**
     * Each override below hands off to a hook, and each hook calls the superclass member through
     * super; a hook calling the member by its plain name would loop back into itself.
     */
    @Override
    protected void handleSingleRecord(ConnectorConfig source, Vector<ConnectorConfig> target) throws ActionException {
        addSuccessRecord(source, target);
    }

    protected void addSuccessRecord(ConnectorConfig config, Vector<ConnectorConfig> results) throws ActionException {
        super.handleSingleRecord(config, results);
    }

    @Override
    protected void handleMultiRecord(ConnectorConfig source, Vector<ConnectorConfig> target) throws ActionException {
        addErrorRecord(source, target);
    }

    protected void addErrorRecord(ConnectorConfig config, Vector<ConnectorConfig> results) throws ActionException {
        super.handleMultiRecord(config, results);
    }

    @Override
    protected void copyIdentity(ConnectorConfig source, ConnectorConfig target, Vector<ConnectorConfig> target2) throws ActionException {
        fillSuccessRecord(source, target, target2);
    }

    protected void fillSuccessRecord(ConnectorConfig config, ConnectorConfig result, Vector<ConnectorConfig> results) throws ActionException {
        super.copyIdentity(config, result, results);
    }

    /**
     * Gives a failure to each row whose trace id its context names.
     */
    protected void fillErrorRecord(ConnectorConfig config, ConnectorConfig result, Vector<ConnectorConfig> results) throws ActionException {
        // The context holds comma-separated trace ids: "3,7" gives failures to rows 3 and 7; a
        // null split gives none.
        String[] ids = StringUtils.split(config.get("context.objectWriteTraceId"), ",");
        for (int i = 0; ids != null && i < ids.length; i++) {
            addKeyedResult(results, result, "objectWriteTraceId", ids[i]);
        }
    }

    @Override
    protected void copyResultStatus(ConnectorConfig target, ConnectorConfig source) throws ActionException {
        setStatus(target, source);
    }

    protected void setStatus(ConnectorConfig result, ConnectorConfig responseRecord) throws ActionException {
        super.copyResultStatus(result, responseRecord);
    }

    protected void addKeyedResult(Vector<ConnectorConfig> results, ConnectorConfig result, String key, String value) throws ActionException {
        super.addMatchedRecord(results, result, key, value);
    }

    @Override
    protected void writeRowValues(RecordBatch recs, WriteRequest request, RequestSplitter rq, int curIndex) throws ActionException {
        buildRecord(recs, request, rq, curIndex);
    }

    protected void buildRecord(RecordBatch config, WriteRequest request, RequestSplitter splitter, int repeatIndex) throws ActionException {
        super.writeRowValues(config, request, splitter, repeatIndex);
    }

    @Override
    protected void writePropertyValue(RecordBatch recs, ColumnDescriptor2 col, String val, int curIndex) throws ActionException {
        setColumnValue(recs, col, val, curIndex);
    }

    protected void setColumnValue(RecordBatch config, ColumnDescriptor2 column, String value, int repeatIndex) throws ActionException {
        super.writePropertyValue(config, column, value, repeatIndex);
    }

    protected ColumnDescriptor2[] getOutputColumns(ColumnList table) throws ActionException {
        return super.getPropertyArray(table);
    }

    protected void processRows(WriteRequest request, RequestSplitter splitter, RecordBatch config, ProcedureHandler handler) throws ActionException {
        recordIndex = 0;
        while (request.next()) {
            if (isTraceMode) {
                // The slot is the row number modulo traceCount: with 100, row 205 goes to slot 5
                // with trace id "205". traceCount must be above zero in trace mode, or the modulo
                // throws ArithmeticException.
                config.put("/json/inputs[" + recordIndex % traceCount + "]/objectWriteTraceId", StringUtils.fromInt(recordIndex), ColumnType.TEXT);
            }
            processRow(request, splitter, config, handler);
        }
    }

    /**
     * Puts the current row into its slot of the batch, and sends the batch when it is full or the
     * rows end.
     */
    protected void processRow(WriteRequest request, RequestSplitter splitter, RecordBatch config, ProcedureHandler handler) throws ActionException {
        // The writer's counters are copied into the engine fields before each row; finally copies
        // rowIndex back even when writeRow throws.
        rowIndex = recordIndex;
        batchSize = (short) traceCount;
        useWriteTraceIds = isTraceMode;
        columns = outputColumns;
        try {
            super.writeRow(request, splitter, config, handler);
        }
        finally {
            recordIndex = rowIndex;
        }
    }

    /**
     * Writes the rows kept for the table in groups of one association type or one list, each
     * group in batches of the given size.
     */
    protected void processBatch(int size, RequestSplitter splitter, RecordBatch config, ProcedureHandler handler) throws ActionException {
        // The size is clamped to 1..32767 to fit the short: 0 becomes 1, 40000 becomes 32767.
        batchSize = (short) Math.max(1, Math.min(size, Short.MAX_VALUE));
        useWriteTraceIds = isTraceMode;
        columns = outputColumns;
        try {
            // The rows come from the connection's record source, not from a WriteRequest.
            super.writeGroupedRecords(settings.getRecordSource(), splitter, config, handler);
        }
        finally {
            recordIndex = rowIndex;
        }
    }

    /**
     * After a batch was sent: an empty answer that HubSpot gives for success (204) means every
     * row of the batch was written.
     */
    @Override
    protected void handleBatchError(ActionException ae) throws ActionException {
        ConnectorConfig answered = configFactory.getOutput();
        // A Success answer with no rows gives each pending row a result holding its output column
        // values; in trace mode it is kept by row number in traceMap, otherwise added to results.
        if (ae == null && StringUtils.toBoolean(answered.get("Success"), false)) {
            answered.remove("Success");
            answered.remove("AffectedRows");
            for (Enumeration<Integer> rows = StringUtils.keyEnumeration(pendingRecords); rows.hasMoreElements(); ) {
                Integer row = rows.nextElement();
                HashMap<String, String> values = pendingRecords.get(row);
                ConnectorConfig result = configFactory.createRecord();
                result.set("Success", "true");
                result.set("AffectedRows", "1");
                for (ColumnDescriptor2 column : outputColumns) {
                    result.set(column.getName(), values.get(column.getName()));
                }
                if (isTraceMode) {
                    traceMap.put(row, result);
                }
                else {
                    results.add(result);
                }
            }
            // Cleared so that handleError finds no row still pending.
            pendingRecords.clear();
        }
        // Runs on every path, with ae possibly null.
        handleError(ae);
    }

    protected void handleError(ActionException e) throws ActionException {
        super.handleBatchError(e);
    }

    /**
     * Reports the rows of the batch that no answer row matched.
     */
    protected void reportPending(ActionException e) throws ActionException {
        reportPendingRecords(e, results);
        // Cleared after the report so these rows are not reported again.
        pendingRecords.clear();
    }

    protected void reportPendingRecords(ActionException e, Vector<ConnectorConfig> responseVector) throws ActionException {
        super.failPendingRecords(e, responseVector);
    }

    protected void flushResults(RecordSource records, Vector<ConnectorConfig> recs, ColumnDescriptor2[] properties) throws ActionException {
        super.collectPendingRecords(records, recs, properties);
    }

    /**
     * The association type of a table ("contact_to_company").
     */
    protected String getAssociationName(TableDefinition table) {
        return table.getProperty("other:internalName");
    }

    /**
     * Sends a batch; the rows of a list memberships batch are of the list it goes to.
     */
    @Override
    protected void sendBatch(RecordBatch recs, ProcedureHandler handler) throws ActionException {
        // currentListId wins when it is not empty; otherwise the previous listId stays.
        listId = StringUtils.ifEmpty(currentListId, listId);
        super.sendBatch(recs, handler);
    }

    /** The writer's options; an association writer's are AssociationOptions. */
    protected Object options;
    /** The table (metadata). */
    protected TableDefinition table;
    /** An associations table that names both tables of the association (isCompound). */
    protected boolean compositeTable;
    /** The request carries rows, which go out in batches. */
    protected boolean writeEnabled;
    /**
     * Fields are set in the order they are written, so results is already bound here; both names
     * reach one Vector.
     */
    protected Vector<ConnectorConfig> outputRecords = results;
    protected HashMap<Integer, HashMap<String, String>> pendingRequests = inputTraceMaps;
    /** The settings of the requests sent, which name the values of the answer rows. */
    protected RequestSettings pathMappings = requestSettings;
    protected RecordFactory resultFactory = new RecordFactory();

    /**
     * Configures the writer once the statement is prepared; nothing by default.
     */
    public void configure() throws ActionException {
    }

    /**
     * Checks the rows of a write before they are sent; nothing by default.
     */
    public void validateWrite(WriteRequest rows) throws ActionException {
    }

    /**
     * Gives a result the status of the answer row it stands for.
     */
    protected void copyRecordFields(ConnectorConfig result, ConnectorConfig responseRecord) throws ActionException {
        setStatus(result, responseRecord);
    }
}
