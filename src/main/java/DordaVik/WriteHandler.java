package DordaVik;

import java.util.HashMap;
import java.util.Vector;

/**
 * The base of JsonBatchCommand: the table writer's batch engine (RestTableWriter, itself
 * ObjectBatchWriter's) under the names the command uses. A write with rows goes out in batches:
 * processRequest walks the rows with processNext, or for a DELETE hands the store of the rows to
 * delete (the statement's delete structure) to processStructure, which sends them grouped by list;
 * each row of an answer goes to onInserted or onUpdated, and after each batch finish saves the
 * results (saveResults) and passes an error on.
 *
 * chunkRows is ObjectBatchWriter's inputTraceMaps, insertedRows the results, and requestInfo and
 * httpRequest the description and settings of the requests sent.
 */
public abstract class WriteHandler extends RestTableWriter {
    /** The statement (RestTableWriter's context). */
    protected QueryInfo statement;
    /** The table's columns. */
    protected ColumnList columns;
    /** The columns each result keeps from the row it belongs to. */
    protected ColumnDescriptor2[] maskColumns = new ColumnDescriptor2[0];
    protected boolean isDelete;
    /** The repeat path of a statement's answer rows. */
    protected String jsonPath;
    /**
     * These initializers run once the base's constructor is done, so the fields point at the
     * base's objects as they were then. If the base later replaces one of those objects, these
     * fields still hold the old one.
     */
    protected ConnectorConfig requestInfo = config;
    protected RequestSettings httpRequest = requestSettings;
    /** Where the results are put out. */
    protected RecordSource resultTable;
    /** The rows of the batch being sent, by row number, until an answer row matches them. */
    protected HashMap<Integer, HashMap<String, String>> chunkRows = inputTraceMaps;
    protected Vector<ConnectorConfig> insertedRows = results;
    /** The number of rows of the request sent so far. */
    protected int chunkIndex;
    /** The handler of the answers being read. */
    protected HttpResponseHandler currentResponse;

    /**
     * Takes the statement and readies the writer for it; a write with rows keeps them in the
     * connection's store, which is a DELETE's delete structure.
     */
    @Override
    public void configure(ActionRequest request) throws ActionException {
        // The fields below are read after super.configure and initialize, so they take whatever
        // those two leave.
        super.configure(request);
        initialize();
        statement = context;
        columns = columnList;
        resultTable = errorRecords;
        currentResponse = errorHandler;
        isDelete = context.getOperationType() == OperationType.DELETE;
        if (request.getAttribute("rows") != null) {
            // Any non-null rows attribute makes the connection's record source the delete
            // structure.
            statement.setDeleteStructure(settings.getRecordSource());
        }
    }

    @Override
    protected void sendStatement() throws ActionException {
        // An empty jsonPath keeps the base's resultRoot.
        resultRoot = StringUtils.ifEmpty(jsonPath, resultRoot);
        super.sendStatement();
    }

    protected ColumnDescriptor2[] buildMask(ColumnList table) throws ActionException {
        return getOutputColumns(table);
    }

    protected void processRequest(WriteRequest request, RequestSplitter splitter, RecordBatch batch, ProcedureHandler handler) throws ActionException {
        // Row numbering restarts at 0 for each request.
        chunkIndex = 0;
        if (isDelete) {
            // A DELETE does not walk the request's rows. It writes what the store in settings
            // holds.
            processStructure(settings.getRecordSource(), splitter, batch, handler);
            return;
        }
        while (request.hasNext()) {
            processNext(request, splitter, batch, handler);
        }
    }

    /**
     * Puts the next row into its slot of the batch, and sends the batch when it is full or the
     * rows end.
     */
    protected void processNext(WriteRequest request, RequestSplitter splitter, RecordBatch batch, ProcedureHandler handler) throws ActionException {
        request.next();
        // recordIndex is loaded from chunkIndex before processRow and copied back after it, so the
        // count carries on from row to row.
        recordIndex = chunkIndex;
        processRow(request, splitter, batch, handler);
        chunkIndex = recordIndex;
    }

    /**
     * Writes the rows a store keeps for the table, grouped by list (or association type), each
     * group in batches.
     */
    protected void processStructure(RecordSource structure, RequestSplitter splitter, RecordBatch batch, ProcedureHandler handler) throws ActionException {
        // The cast keeps the low 16 bits, so a traceCount above 32767 wraps.
        batchSize = (short) traceCount;
        // The base's columns become the output columns before the rows are grouped.
        super.columns = outputColumns;
        writeGroupedRecords(structure, splitter, batch, handler);
    }

    @Override
    protected void writeNamedValue(RecordBatch recs, int curIndex, ColumnDescriptor2 column, String val) throws ActionException {
        // Base writes are routed through addField, so a subclass can change how a single field is
        // written.
        addField(recs, curIndex, column, val);
    }

    protected void addField(RecordBatch batch, int index, ColumnDescriptor2 column, String value) throws ActionException {
        // This calls the base's version directly; calling writeNamedValue here would loop back
        // through the override.
        super.writeNamedValue(batch, index, column, value);
    }

    /**
     * A row of a batch's answer: of an INSERT, or of another write.
     */
    @Override
    public void processResult(ConnectorConfig row) throws ActionException {
        // Only INSERT goes to onInserted. UPDATE, DELETE and every other operation go to
        // onUpdated.
        if (statement.getOperationType() == OperationType.INSERT) {
            onInserted(row);
        }
        else {
            onUpdated(row);
        }
    }

    public void onInserted(ConnectorConfig row) throws ActionException {
        // insertedRows was set from results, so unless it is reassigned both methods add to the
        // same list.
        addResult(row, insertedRows);
    }

    public void onUpdated(ConnectorConfig row) throws ActionException {
        addResult(row, results);
    }

    protected void mergeRow(Vector<ConnectorConfig> target, ConnectorConfig row, String key, String value) throws ActionException {
        addKeyedResult(target, row, key, value);
    }

    @Override
    protected void handleError(ActionException e) throws ActionException {
        // Errors of the base go through finish, so the results are saved before the error is
        // passed on.
        finish(e);
    }

    /**
     * After a batch was sent: its results are saved, and an error is passed on.
     */
    protected void finish(ActionException e) throws ActionException {
        saveResults(e);
        // Results are saved first because the base's handling can throw.
        super.handleError(e);
    }

    protected void saveResults(ActionException e) throws ActionException {
        addResultRows(e, results);
    }

    /**
     * Reports the rows of the batch that no answer row matched, as failed.
     */
    protected void addResultRows(ActionException e, Vector<ConnectorConfig> target) throws ActionException {
        // Rows still held in chunkRows are the ones reported as failed.
        reportPendingRecords(e, target);
    }
}
