package DordaVik;

/**
 * Deletes a contact and its data for good (HubSpot's GDPR deletion), by ContactId or by Email;
 * HubSpot answers 204, which gives Success.
 */
public class DeleteContactPermanentlyOperation extends ObjectBatchWriter implements ProcedureHandler {
    @Override
    public void execute(ActionRequest request) throws ActionException {
        validate(request);
        String contactId = request.getString("ContactId");
        String email = request.getString("Email");
        RecordBatch body = new RecordBatch();
        // ContactId wins when both are given; Email is used only when ContactId is empty.
        if (!StringUtils.isNullOrEmpty(contactId)) {
            body.put("/json/objectId", contactId);
        }
        else if (!StringUtils.isNullOrEmpty(email)) {
            body.put("/json/objectId", email);
            // idProperty marks objectId as an email rather than an id.
            body.put("/json/idProperty", "email");
        }
        else {
            throw ArgumentException.missingArgument("{0} must be specified to execute this stored procedure.", "ContactId or Email");
        }
        requestBuilder.setUrl(HubSpotEndpoints.getBaseUrl(false, false) + "/objects/contacts/gdpr-delete");
        requestBuilder.setMethod("post");
        requestBuilder.setColumn(body.toString());
        processRequest(new ErrorResponseHandler(sink), connector, this, requestBuilder);
        // The single result row is ended here, after the request returns, since the deletion
        // yields no rows through onRow.
        sink.endRow();
    }

    @Override
    public void onRow(ConnectorConfig row) {
        // a deletion answers no rows
    }
}
