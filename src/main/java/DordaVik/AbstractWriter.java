package DordaVik;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * The base of AssociationWriter: the table writer's batch engine (RestTableWriter, itself
 * ObjectBatchWriter's) under the names the writer uses. setup readies the writer for the
 * statement; processRequest writes the rows in batches of the selected columns. Each row of an
 * answer goes to handleError and, for a batch, on to addRecord, which sorts it into a success
 * (processResponse) or the failures its trace ids name (processKeyedResponse); a statement's
 * answer rows go to onSuccess. After each batch onRetry reports the rows no answer matched.
 *
 * pendingRecords are the results, traceKeyMap ObjectBatchWriter's inputTraceMaps, successRecords
 * the answer rows of a statement, and httpRequest and properties the settings and description of
 * the requests sent.
 */
public abstract class AbstractWriter extends RestTableWriter {
    /** The table's columns. */
    protected ColumnList columns;
    /** The columns each result keeps from the row it belongs to. */
    protected ColumnDescriptor2[] selectedColumns = new ColumnDescriptor2[0];
    /**
     * These fields take the base fields' objects when the writer is built. Reassigning either side
     * later leaves the other holding the old object.
     */
    protected RequestSettings httpRequest = requestSettings;
    protected ConnectorConfig properties = config;
    protected String httpMethod;
    /** The table is written with PUT. */
    protected boolean putMode;
    /** The repeat path of the rows written; other rows tell of failures. */
    protected String resultPath;
    protected HttpResponseHandler responseHandler;
    /**
     * The same Vector as the base's results, so rows added through either name are seen through
     * both.
     */
    protected Vector<ConnectorConfig> pendingRecords = results;
    protected HashMap<Integer, HashMap<String, String>> traceKeyMap = inputTraceMaps;
    protected List<ConnectorConfig> successRecords = pendingRows;
    /** Where the results are put out. */
    protected RecordSource outputQueue;
    protected WriterState state = new WriterState();

    @Override
    public void prepare() throws ActionException {
        // prepare goes through setup, so a subclass that overrides setup also runs on prepare.
        setup();
    }

    /**
     * Readies the writer for the statement.
     */
    public void setup() throws ActionException {
        initialize();
    }

    @Override
    public void initialize() throws ActionException {
        // The base initializes first, because the fields copied below are read only after it.
        super.initialize();
        columns = columnList;
        responseHandler = errorHandler;
        outputQueue = errorRecords;
    }

    /**
     * Drops the state a write left behind.
     */
    public void reset() throws ActionException {
        cleanup();
    }

    protected void processRequest(WriteRequest request, RequestSplitter splitter, RecordBatch batch, ProcedureHandler handler) throws ActionException {
        // selectedColumns is handed to the base before each request, so a change between requests
        // takes effect on the next one.
        outputColumns = selectedColumns;
        processRows(request, splitter, batch, handler);
    }

    protected ColumnDescriptor2[] getSelectedColumns(ColumnList table) throws ActionException {
        return getOutputColumns(table);
    }

    protected ArrayList<ColumnDescriptor2> getBaseColumns(ColumnList table) throws ActionException {
        return collectWritableProperties(table);
    }

    @Override
    public void onRow(ConnectorConfig row) throws ActionException {
        // Read on every row, so a resultPath changed during a write applies from the next row.
        successPath = StringUtils.ifEmpty(resultPath, successPath);
        super.onRow(row);
    }

    @Override
    public void processResponse(ConnectorConfig row) throws ActionException {
        // Each override forwards to a named hook whose default calls the base method. A hook must
        // not call its own override, as in handleError calling processResponse, or the two recurse
        // without end.
        handleError(row);
    }

    /**
     * A row of an answer.
     */
    public void handleError(ConnectorConfig row) throws ActionException {
        super.processResponse(row);
    }

    @Override
    public void collectRecord(ConnectorConfig row) throws ActionException {
        onSuccess(row);
    }

    /**
     * A row of a statement's answer.
     */
    public void onSuccess(ConnectorConfig row) throws ActionException {
        super.collectRecord(row);
    }

    @Override
    public void processResult(ConnectorConfig row) throws ActionException {
        addRecord(row);
    }

    /**
     * A row of a batch's answer.
     */
    public void addRecord(ConnectorConfig row) throws ActionException {
        convertRecord(row, pendingRecords);
    }

    /**
     * Sorts an answer row into a success or a failure.
     */
    protected void convertRecord(ConnectorConfig row, Vector<ConnectorConfig> target) throws ActionException {
        addResult(row, target);
    }

    @Override
    protected void fillSuccessRecord(ConnectorConfig responseRecord, ConnectorConfig result, Vector<ConnectorConfig> target) throws ActionException {
        // This three-argument processResponse is not the one-row processResponse above; only this
        // one reaches fillSuccessRecord.
        processResponse(responseRecord, result, target);
    }

    protected void processResponse(ConnectorConfig responseRecord, ConnectorConfig result, Vector<ConnectorConfig> target) throws ActionException {
        super.fillSuccessRecord(responseRecord, result, target);
    }

    @Override
    protected void handleRepeatedRecord(ConnectorConfig responseRecord, ConnectorConfig result, Vector<ConnectorConfig> target) throws ActionException {
        processKeyedResponse(responseRecord, result, target);
    }

    /**
     * A failure of the row whose trace id the answer row names.
     */
    protected void processKeyedResponse(ConnectorConfig responseRecord, ConnectorConfig result, Vector<ConnectorConfig> target) throws ActionException {
        super.handleRepeatedRecord(responseRecord, result, target);
    }

    /**
     * Four arguments: this overload files a keyed result, unlike addResult(row, target) used by
     * convertRecord.
     */
    protected void addResult(Vector<ConnectorConfig> target, ConnectorConfig result, String key, String value) throws ActionException {
        addKeyedResult(target, result, key, value);
    }

    @Override
    protected void handleError(ActionException e) throws ActionException {
        // onRetry runs even when e is null, so after every batch unmatched rows are reported and
        // the trace ids cleared. Only then is a non-null e rethrown.
        onRetry(e);
        if (e != null) {
            throw e;
        }
    }

    /**
     * After a batch was sent: the rows of it that no answer row matched are reported.
     */
    protected void onRetry(ActionException e) throws ActionException {
        reportFailure(e, pendingRecords);
        // Cleared after the report, so the next batch starts with no trace ids.
        traceKeyMap.clear();
    }

    protected void reportFailure(ActionException e, Vector<ConnectorConfig> target) throws ActionException {
        reportPendingRecords(e, target);
    }

    /**
     * Puts results out.
     */
    protected void sendBatch(RecordSource out, Vector<ConnectorConfig> records, ColumnDescriptor2[] kept) throws ActionException {
        flushResults(out, records, kept);
    }
}
