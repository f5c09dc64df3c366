/*
 * Handles HTTP responses for a request: it builds a configured JSON reader for bodies and turns
 * error statuses into specific exceptions. The constructor records the connection's auth scheme
 * and setRequestMethod records the method, and handleError relies on both. setRequestMethod must
 * therefore run before an error is handled for the 204 check to apply. Statuses are tested in a
 * fixed order: 404, 204 success, 401, 403, mapped errors, 400, then everything else through the
 * base handler.
 */
package DordaVik;

import java.util.Hashtable;

public class ErrorResponseHandler extends HttpResponseHandler
{
	private String authScheme;
	private String requestMethod;
	private ConnectorConfig errorMapping;

	
	public void setErrorMapping(ConnectorConfig errorMapping)
	{
		this.errorMapping = errorMapping;
	}

	public ErrorResponseHandler(ActionRequest request) throws ActionException
	{
		super(request);
		this.readAuthScheme(request);
	}
	
	@Override
	public ResponseReader createReader() throws ActionException
	{
		JsonResponseReader responseReader = new JsonResponseReader(request, false);
		
		responseReader.reader.setFlags(ReaderFlags.DEFAULT);
		
		// Applied only when the option is present, so otherwise the reader's own setting stays.
		if(request.countValues("GetAllRepeatElementTags")>0)
		{
			responseReader.reader.setAllRepeatTags(StringUtils.toBoolean(request.getString("GetAllRepeatElementTags"), true));
		}
		
		Hashtable repeatNameElementMap = (Hashtable)this.request.getObject("repeatNameElementMap");
		if (repeatNameElementMap != null) {
			responseReader.reader.setRepeatNameMap(repeatNameElementMap);
		}
		
		// PushRepeatPath is false when missing.
		boolean flag = StringUtils.parseBoolean(this.request.getString("PushRepeatPath"), false);
		responseReader.reader.setPushRepeatPath(flag);
		
		// prepare runs after every setting so the reader starts with them in place.
		responseReader.prepare();
		return responseReader;
	}
	
	@Override
	public void setRequestMethod(String method) throws ActionException
	{
		requestMethod = method;
		super.setRequestMethod(method);
	}

	@Override
	public void handleError(Exception error) throws ActionException
	{
		String message = "";
		if (error != null)
			message = StringUtils.getMessage(error);
		
		int status = http.getResponseCode();
		
		// A 204 after a POST or DELETE carries no body, so it counts as success rather than an
		// error.
		boolean emptySuccess = status == 204 && (StringUtils.equalsIgnoreCase(requestMethod, "post") || StringUtils.equalsIgnoreCase(requestMethod, "delete"));
		
		if(status == 404){
			throw ErrorFactory.notFound(new ErrorDetail(0, message));
		}else if(emptySuccess){
			// No exception here: the request reports success with one affected row.
			request.getOutput().put("Success", "true");
			ResultHelper.setRowsAffected(this.request, 1);
		}else if (status == 401) {   
			
			String detail = "";
			if(!StringUtils.isEmpty(message))
			{
				// The leading space keeps the detail apart from the fixed text it is appended to.
				detail += " " + message;
			}
			
			// Private app tokens are data-source credentials, so they get a data-source auth error
			// rather than an OAuth one.
			if(StringUtils.equalsIgnoreCase("PrivateAppToken", authScheme)){
				throw ErrorFactory.dataSourceAuthError(error, new ErrorDetail(AuthType.DATA_SOURCE, 262147, detail));				
			}
			throw ErrorFactory.authError(new ErrorDetail(AuthType.OAUTH, 262147, "Invalid credentials." + detail), error);
		}else if(status == 403){
			AuthorizationCheck loginHandler = new AuthorizationCheck(http, settings);
			
			loginHandler.setEnabled(true);
			loginHandler.setState(session.getState());
			
			if(!StringUtils.isEmpty(request.getString("__httptestfile"))){
				session.reset();
			}
			
			// Quotes are stripped from the login error text before it becomes the message.
			String errorstr = StringUtils.replaceAll(loginHandler.getError(), "\"", "");
			throw ErrorFactory.requestError(error,  new ErrorDetail.Builder().message(errorstr).code(0).authType(AuthType.DATA_SOURCE).property("exception.code", StringUtils.toString(status)).build());
		}else if(errorMapping != null || ( status == 400 && StringUtils.contains(message, "INVALID_OPTION", true))){
			ConnectorException mappedError = new ValidationErrorMapper(request, errorMapping, this).buildError();
			
			if(mappedError != null){
				throw mappedError;
			}
			else{
				// Falls back to the base handler when the mapper builds nothing.
				super.handleError(error);
			}

		} else if (status == 400) {
			try{
				String errorcode = this.readErrorCode();
				// e.g. when no configured path matches, the code becomes "400".
				if(StringUtils.isEmpty(errorcode)){
					errorcode = StringUtils.toString(status);
				}
				throw ErrorFactory.requestError(error,  new ErrorDetail.Builder().message(message).code(0).authType(AuthType.DATA_SOURCE).detail("exception.code", errorcode).build());
			}catch(ProcessingException e){
				super.handleError(error);
			}
		} else {
			try{
				super.handleError(error);
			}catch(ActionException e){
				String error2 = StringUtils.getMessage(e);
				
				// Errors whose message mentions OBJECT_NOT_FOUND are rethrown as not-found, like a
				// 404.
				if(StringUtils.contains(StringUtils.getMessage(e), "OBJECT_NOT_FOUND", true)){
					throw ErrorFactory.notFound(new ErrorDetail(0, error2));
				}
				throw e;
			
			}
		}
	}

	/**
	 * Parses the response body as JSON and tries the errorcodepath entries in configured order. It
	 * returns the value at the first entry that exists, or "" when none does.
	 */
	String readErrorCode() throws ActionException{
		 
		JsonParser processor = new JsonParser();
		processor.setConfig("StringProcessingOptions=1");
		processor.setInput(getResponseText());
		processor.parse();
		String paths;
		ConnectorConfig conn = this.request.getConfig();
		
		for(int c=0;c < conn.count("errorcodepath"); c++){
			paths = conn.getAt("errorcodepath", c);
			if(processor.hasPath(paths)){
				processor.setXPath(paths);
					
				return processor.getValue();
			}
		}
	  return "";
	}
	
	private void readAuthScheme(ActionRequest request) throws ActionException
	{
		this.authScheme = ((ExecutionContext) request.getObject("connection")).getProperty("authscheme");
	}
}
