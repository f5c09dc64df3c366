/*
 * Builds the HubSpot URL for the association types between two object types from the request, and
 * reads each element of the answer's results array as one row. Each row then goes to onRow, which
 * ends the row in the sink.
 */
package DordaVik;

/**
 * Lists the association types from one object type to another (inputs FromObjectType and
 * ToObjectType): one row, Id and Name, per type.
 */
public class GetAssociationTypesOperation extends ObjectBatchWriter implements ProcedureHandler {
    @Override
    public void execute(ActionRequest request) throws ActionException {
        validate(request);
        String from = request.getString("FromObjectType");
        String to = request.getString("ToObjectType");
        // An absent or empty value in either input fails here, before any request is sent.
        if (StringUtils.isNullOrEmpty(from) || StringUtils.isNullOrEmpty(to)) {
            throw ArgumentException.missingArgument("{0} must be specified to execute this stored procedure.", "FromObjectType and ToObjectType");
        }
        // Each type is URL-encoded, so a name with spaces or slashes stays one path segment.
        requestBuilder.setUrl(HubSpotEndpoints.getBaseUrl(false, false) + "/associations/" + StringUtils.encode(from) + "/" + StringUtils.encode(to) + "/types");
        requestBuilder.setMethod("get");
        requestBuilder.addRowPath("/json/results");
        processRequest(new ErrorResponseHandler(sink), connector, this, requestBuilder);
    }

    @Override
    public void onRow(ConnectorConfig row) {
        sink.endRow();
    }
}
