/*
 * Sends one POST to the batch unsubscribe-all endpoint for the EMAIL channel with the given email,
 * adding businessUnitId when set. onResult sets Success to "true" when a result reports status
 * complete; otherwise it stays "". Failures with status 401, 403 or 500 are rethrown. Other
 * failures are reported through the Success, ErrorCode and ErrorMessage outputs.
 */
package DordaVik;

public class UnsubscribeAllWriter extends RequestAction implements Action, ResultListener{
	
	String successValue = "";

	@Override
	public void run(ActionRequest r) throws ActionException {
		
		configure(r);
		
		String errorCode = null, errorMessage = null;

		String url = HubSpotEndpoints.getBaseUrl(true, true) + "/communication-preferences/v4/statuses/batch/unsubscribe-all?channel=EMAIL";
		
		if(!StringUtils.isEmpty(properties.get("BusinessUnitId")))
			url += "&businessUnitId=" + properties.get("BusinessUnitId");
				
		properties.set("url", url);
		properties.set("requesttype", "POST");
		properties.set("postdata", resolveAtomicMode());
		
		ErrorResponseHandler errorHandler = new ErrorResponseHandler(r);
		
		try {
			r.execute(errorHandler, properties, this);
		} catch (ActionException e) {
			
			int code = errorHandler.http.getStatusCode();
			
			//Always propagate 401, 403 and 500
			if( code == 401 || code == 403 || code == 500){
				throw e;
			}
			// Other statuses become output values with Success "false" instead of an exception.
			errorCode = StringUtils.toString(code);
			errorMessage = StringUtils.getMessage(e);
			successValue = "false";
		}
		r.getOutput().put("Success", successValue);
		r.getOutput().put("ErrorCode", errorCode);
		r.getOutput().put("ErrorMessage", errorMessage);
		r.finish();
	}
	
	private String resolveAtomicMode() throws ActionException{

		RecordBatch json = new RecordBatch();
		
		// The body carries the email at /json/inputs[0].
		json.put("/json/inputs[0]"	     , properties.get("email")
						             , ColumnType.TEXT);
		
		return json.toString();
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public void onResult(ConnectorConfig config) throws ActionException {
		String status = config.get("status");
		
		if ( StringUtils.equalsIgnoreCase(status, "complete")){
			successValue = "true";
		}
	}
}
