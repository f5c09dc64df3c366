package DordaVik;

/**
 * Gives the details of the HubSpot account of the connection: the one row of
 * /account-info/v3/details.
 */
public class GetAccountDetailsOperation extends ObjectBatchWriter implements ProcedureHandler {
    @Override
    public void execute(ActionRequest request) throws ActionException {
        validate(request);
        requestBuilder.setUrl(HubSpotEndpoints.getBaseUrl(true, false) + "/account-info/v3/details");
        requestBuilder.setMethod("get");
        // The answer's root object is itself the row, so the operation gives one row, not a list
        // of them.
        requestBuilder.addRowPath("/json");
        // The additionalCurrencies array is taken whole as one column of that row.
        requestBuilder.addColumnPath("AdditionalCurrencies", "/json/additionalCurrencies");
        processRequest(new ErrorResponseHandler(sink), connector, this, requestBuilder);
    }

    @Override
    public void onRow(ConnectorConfig row) {
        sink.endRow();
    }
}
