/*
 * Creates a list by posting a JSON body built from the request's inputs to the lists endpoint. The
 * rows of the answer are then passed through onRow, which ends one output row each. execute first
 * validates the request and checks the two required inputs, then fills requestBuilder and hands
 * it, with this operation as the row handler, to processRequest.
 */
package DordaVik;

/**
 * Creates a list of records (inputs Name, ObjectTypeId, ProcessingType) and gives the list
 * HubSpot made: ListId, Name, ObjectTypeId, ProcessingType.
 */
public class CreateListOperation extends ObjectBatchWriter implements ProcedureHandler {
    @Override
    public void execute(ActionRequest request) throws ActionException {
        validate(request);
        String name = request.getString("Name");
        String objectTypeId = request.getString("ObjectTypeId");
        // Name and ObjectTypeId are required, and an empty string counts as missing;
        // ProcessingType is optional and is sent as given.
        if (StringUtils.isNullOrEmpty(name) || StringUtils.isNullOrEmpty(objectTypeId)) {
            throw ArgumentException.missingArgument("{0} must be specified to execute this stored procedure.", "Name and ObjectTypeId");
        }
        RecordBatch body = new RecordBatch();
        body.put("/json/name", name);
        body.put("/json/objectTypeId", objectTypeId);
        body.put("/json/processingType", request.getString("ProcessingType"));
        requestBuilder.setUrl(HubSpotEndpoints.getBaseUrl(false, false) + "/lists");
        requestBuilder.setMethod("post");
        requestBuilder.setColumn(body.toString());
        // The result rows are read from the list object of the JSON response.
        requestBuilder.addRowPath("/json/list");
        processRequest(new ErrorResponseHandler(sink), connector, this, requestBuilder);
    }

    @Override
    public void onRow(ConnectorConfig row) {
        sink.endRow();
    }
}
