package DordaVik;

/**
 * Deletes a file of HubSpot's file manager (input FileId); HubSpot answers 204, which gives
 * Success.
 */
public class DeleteFileOperation extends ObjectBatchWriter implements ProcedureHandler {
    @Override
    public void execute(ActionRequest request) throws ActionException {
        validate(request);
        String fileId = request.getString("FileId");
        // A null or empty FileId stops here, before any URL is built or any request is sent.
        if (StringUtils.isNullOrEmpty(fileId)) {
            throw ArgumentException.missingArgument("{0} must be specified to execute this stored procedure.", "FileId");
        }
        // The id is URL-encoded so that characters such as slashes stay within the one path
        // segment.
        requestBuilder.setUrl(HubSpotEndpoints.getBaseUrl(true, false) + "/files/v3/files/" + StringUtils.encode(fileId));
        requestBuilder.setMethod("delete");
        processRequest(new ErrorResponseHandler(sink), connector, this, requestBuilder);
        sink.endRow();
    }

    @Override
    public void onRow(ConnectorConfig row) {
        // a deletion answers no rows
    }
}
