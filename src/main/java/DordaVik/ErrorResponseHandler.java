package DordaVik;

import java.util.Hashtable;

/**
 * Maps HTTP error statuses from the response to connector errors; the order of the status checks
 * decides which error wins.
 */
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
		
		if(request.countValues("GetAllRepeatElementTags")>0)
		{
			responseReader.reader.setAllRepeatTags(StringUtil.toBoolean(request.getString("GetAllRepeatElementTags"), true));
		}
		
		Hashtable repeatNameElementMap = (Hashtable)this.request.getObject("repeatNameElementMap");
		if (repeatNameElementMap != null) {
			responseReader.reader.setRepeatNameMap(repeatNameElementMap);
		}
		
		boolean flag = StringUtil.parseBoolean(this.request.getString("PushRepeatPath"), false);
		responseReader.reader.setPushRepeatPath(flag);
		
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
			message = StringUtil.getMessage(error);
		
		int status = http.getResponseCode();
		
		// A 204 on POST or DELETE is treated as success rather than an error; other methods with
		// 204 fall through.
		boolean emptySuccess = status == 204 && (StringUtil.equalsIgnoreCase(requestMethod, "post") || StringUtil.equalsIgnoreCase(requestMethod, "delete"));
		
		// 404 is checked before the empty-success case, so it always becomes a not-found error.
		if(status == 404){
			throw ErrorFactory.notFound(new ErrorDetail(0, message));
		}else if(emptySuccess){
			request.getOutput().put("Success", "true");
			ResultHelper.setRowsAffected(this.request, 1);
		}else if (status == 401) {   
			
			String detail = "";
			if(!StringUtil.isEmpty(message))
			{
				detail += " " + message;
			}
			
			// A private-app token gets a data-source auth error; every other scheme is reported as
			// an OAuth failure.
			if(StringUtil.equalsIgnoreCase("PrivateAppToken", authScheme)){
				throw ErrorFactory.dataSourceAuthError(error, new ErrorDetail(AuthType.DATA_SOURCE, 262147, detail));				
			}
			throw ErrorFactory.authError(new ErrorDetail(AuthType.OAUTH, 262147, "Invalid credentials." + detail), error);
		}else if(status == 403){
			AuthorizationCheck loginHandler = new AuthorizationCheck(http, settings);
			
			loginHandler.setEnabled(true);
			loginHandler.setState(session.getState());
			
			// The session is only reset when a test file is configured.
			if(!StringUtil.isEmpty(request.getString("__httptestfile"))){
				session.reset();
			}
			
			String errorstr = StringUtil.replaceAll(loginHandler.getError(), "\"", "");
			throw ErrorFactory.requestError(error,  new ErrorDetail.Builder().message(errorstr).code(0).authType(AuthType.DATA_SOURCE).property("exception.code", StringUtil.toString(status)).build());
		}else if(errorMapping != null || ( status == 400 && StringUtil.contains(message, "INVALID_OPTION", true))){
			ConnectorException mappedError = new ValidationErrorMapper(request, errorMapping, this).buildError();
			
			if(mappedError != null){
				throw mappedError;
			}
			else{
				super.handleError(error);
			}

		} else if (status == 400) {
			try{
				String errorcode = this.readErrorCode();
				// If no configured path yields an error code, the HTTP status text is used
				// instead, e.g. "400".
				if(StringUtil.isEmpty(errorcode)){
					errorcode = StringUtil.toString(status);
				}
				throw ErrorFactory.requestError(error,  new ErrorDetail.Builder().message(message).code(0).authType(AuthType.DATA_SOURCE).detail("exception.code", errorcode).build());
			}catch(ProcessingException e){
				super.handleError(error);
			}
		} else {
			try{
				super.handleError(error);
			}catch(ActionException e){
				String error2 = StringUtil.getMessage(e);
				
				// Base-handler errors whose message mentions OBJECT_NOT_FOUND are turned into
				// not-found errors; all others are rethrown unchanged.
				if(StringUtil.contains(StringUtil.getMessage(e), "OBJECT_NOT_FOUND", true)){
					throw ErrorFactory.notFound(new ErrorDetail(0, error2));
				}
				throw e;
			
			}
		}
	}

	/**
	 * Tries each configured error-code path in order and returns the first match, or "" when none
	 * match.
	 */
	String readErrorCode() throws ActionException{
		 
		JsonPathProcessor processor = new JsonPathProcessor();
		processor.setOptions("StringProcessingOptions=1");
		processor.setInput(getResponseText());
		processor.parse();
		String paths;
		ConnectorConfig conn = this.request.getConfig();
		
		for(int c=0;c < conn.count("errorcodepath"); c++){
			paths = conn.getAt("errorcodepath", c);
			if(processor.hasPath(paths)){
				processor.selectPath(paths);
					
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
