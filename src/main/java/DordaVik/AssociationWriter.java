/*
 * Writes association records in batches. setup builds the query and URL and switches to put mode
 * for the AssociationsLabelsInternal table. write rebuilds the query in custom mode, sets POST,
 * picks the key column and the columns to send, then hands the request to processRequest, which
 * drives addRecord, flush and the response callbacks. Responses are matched back to their input
 * through objectWriteTraceId and the trace-key map shared with the base class, and hasUniqueKey,
 * set by write, decides how keys are restored.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class AssociationWriter extends AbstractWriter {

    private ColumnDescriptor2 uniqueKeyColumn;
    private boolean hasUniqueKey=false;
    @Override
    public void setup()throws ActionException{
        initialize();
        query.build();
        url = query.getUrl();
        boolean v3ObjectPath = ((HubspotSearchQuery) query).isV3ObjectPath();
        httpRequest.setV3ObjectPath(v3ObjectPath);

        if (StringUtils.equalsIgnoreCase("AssociationsLabelsInternal", tableName)) {
            httpMethod = "put";
            putMode = true;
        }
    }

    @Override
    public void write(WriteRequest request) throws ActionException {


        RecordBatch splitBatch = new RecordBatch();
        ((HubspotSearchQuery)query).setCustomMode(true);
        query.build();
        url = query.getUrl();
        httpMethod = "POST";
        httpRequest.setUrl(url);
        httpRequest.setMethod(httpMethod);
        httpRequest.addResultPath("/json/results");
        // Results are always read from /json/results; error entries from /json/errors are
        // collected for every table except Campaigns.
        if (!StringUtils.equalsIgnoreCase(tableName, "Campaigns")) {
            httpRequest.addResultPath("/json/errors");
        }

        resultPath = "/json/results";
        properties.set("PushRepeatPath", "true");

        RequestSplitter splitter = new RequestSplitter(request, context, settings);
        ColumnDescriptor2 idCol = ColumnLookup.findColumn(splitter.columnNames[0], columns);
        // The first request column is the key only when its other:hasUniqueValue attribute
        // converts to true; otherwise, including when the attribute is absent, the Id column is
        // used.
        hasUniqueKey = StringUtils.toBoolean(idCol.getAttribute("other:hasUniqueValue"), false);
        if (hasUniqueKey){
            uniqueKeyColumn = idCol;
        } else {
            uniqueKeyColumn = ColumnLookup.findColumn("Id", columns);
        }

        // This must come after hasUniqueKey is assigned, because getSelectedColumns appends the
        // key column only when that flag is set.
        selectedColumns = getSelectedColumns(columns);

        processRequest(request, splitter, splitBatch, this);
        responseHandler = null;

    }

    @Override
    public void handleError(ConnectorConfig record) throws ActionException {
        // For a VALIDATION_ERROR on a table whose other:hubspottabletype is static, the record is
        // first given to the response handler as an error mapping; the cast requires
        // responseHandler to be an ErrorResponseHandler at that point.
        if (StringUtils.equalsIgnoreCase(record.get("category"), "VALIDATION_ERROR") && StringUtils.equalsIgnoreCase(table.getAttribute("other:hubspottabletype"), "static"))  {
            ((ErrorResponseHandler)responseHandler).setErrorMapping(record);
        }
        super.handleError(record);
    }

    /**
     * Reports the failure and resets the pending state.
     */
    @Override
    protected void onRetry(ActionException e) throws ActionException {
        // The failure is reported against the pending records, flush then passes those same
        // records to sendBatch, and only afterward are the pending list and trace-key map emptied
        // so the next batch starts empty.
        reportFailure(e, pendingRecords);
        // Reset pending state
        flush();
        pendingRecords.clear();
        traceKeyMap.clear();
    }

    /**
     * Marks the record as successful and collects it.
     *
     * @param record the written record.
     */
    @Override
    public void onSuccess(ConnectorConfig record) throws ActionException {
        record.set("Success", "true");
        successRecords.add(record);
    }

    @Override
    public void addRecord(ConnectorConfig userRecord) throws ActionException {

        convertRecord(userRecord, pendingRecords);
    }

    @Override
    protected void processResponse(ConnectorConfig responseRecord,  ConnectorConfig internalRecord, Vector<ConnectorConfig> resultRecords) throws ActionException {

        if (hasUniqueKey) {
            // The Id comes from the response, and the key value is looked up in the trace-key map
            // by the response's objectWriteTraceId; a trace id with no map entry adds no result.
            internalRecord.set("Id", responseRecord.get("Id"));
            int traceID = StringUtils.toInt(responseRecord.get("objectWriteTraceId"));
            HashMap uniqueKeyMap = traceKeyMap.get(traceID);
            if (uniqueKeyMap !=null) {
                String uniqueKeyValue = (String) uniqueKeyMap.get(uniqueKeyColumn.getName());
                internalRecord.set(uniqueKeyColumn.getName(), uniqueKeyValue);
                addResult(resultRecords, internalRecord, "objectWriteTraceId", responseRecord.get("objectWriteTraceId"));
            }
        } else {
            super.processResponse(responseRecord, internalRecord, resultRecords);
        }

    }


    @Override
    protected void processKeyedResponse(ConnectorConfig responseRecord,  ConnectorConfig internalRecord, Vector<ConnectorConfig> resultRecords) throws ActionException {

        // Unlike processResponse, this runs without checking hasUniqueKey and leaves Id alone;
        // trace id 3 mapped to {Key=K1} restores K1 into the key column.
        int traceID = StringUtils.toInt(responseRecord.get("objectWriteTraceId"));
        HashMap uniqueKeyMap = traceKeyMap.get(traceID);
        if (uniqueKeyMap !=null) {
            String uniqueKeyValue = (String) uniqueKeyMap.get(uniqueKeyColumn.getName());
            internalRecord.set(uniqueKeyColumn.getName(), uniqueKeyValue);
            addResult(resultRecords, internalRecord, "objectWriteTraceId", responseRecord.get("objectWriteTraceId"));
        }


    }

    /**
     * Flushes the pending updates.
     */
    @Override
    public void flush() throws ActionException {
        sendBatch(outputQueue, pendingRecords, selectedColumns);
    }

    @Override
    protected ColumnDescriptor2[] getSelectedColumns(ColumnList columnList) throws ActionException {

        // The key column goes after the base columns, so three base columns give an array of four
        // with the key last; the raw list is copied element by element into a typed array.
        ArrayList result = getBaseColumns(columnList);
        if (hasUniqueKey){
            result.add(uniqueKeyColumn);
        }
        ColumnDescriptor2[] cols = new ColumnDescriptor2[result.size()];
        for (int i = 0; i < cols.length; i++) {
            cols[i] = (ColumnDescriptor2) (result.get(i));
        }
        return cols;

    }


}
