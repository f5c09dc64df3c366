/*
 * Routes one action request to a single operation by name. execute first calls configure and the
 * inherited constraint check, then compares the operationName parameter against a fixed chain of
 * names. On the first match it builds a fresh operation object and hands it to request.run
 * together with the inherited context, so no operation object is shared between requests. A name
 * that matches no branch runs nothing and raises no error, and getName reports an empty string.
 */
package DordaVik;

public class ApiOperationDispatcher
    extends ObjectBatchWriter
    implements Action
{
	public ApiOperationDispatcher()
	{
		
	}
	
	@Override
	public void execute(ActionRequest request) throws ActionException
	{
        // Called before any parameter is read, because the constraint check and every request.run
        // call below use inherited state (constraints, context).
        configure(request);
        
        String operationName = request.getParameter("operationName");
        
        // The check receives the constraintTypes parameter and the operation name before any
        // operation object exists, so an exception from it stops the request with nothing
        // dispatched.
        constraints.check(request.getParameter("constraintTypes"), operationName);

        // Names are compared with equalsIgnoreCase, so "getoauthaccesstoken" selects this branch
        // as well.
        if (StringUtils.equalsIgnoreCase("GetOAuthAccessToken", operationName))
        {
        	GetOAuthAccessTokenOperation action = new GetOAuthAccessTokenOperation();
        	
        	request.run(action, context);
        }
        else if (StringUtils.equalsIgnoreCase("GetOAuthAuthorizationURL", operationName))
        {
        	GetOAuthAuthorizationUrlOperation action = new GetOAuthAuthorizationUrlOperation();
        	
        	request.run(action, context);
        }
        else if (StringUtils.equalsIgnoreCase("RefreshOAuthAccessToken", operationName))
        {
        	RemoveStateAction action = new RemoveStateAction();
        	
        	request.run(action, context);
        }
        else if (StringUtils.equalsIgnoreCase("CreateSchema", operationName))
        {
            CreateSchemaOperation action = new CreateSchemaOperation();
            
            request.run(action, context);
        }
        else if (StringUtils.equalsIgnoreCase("DeleteFile", operationName))
        {
        	DeleteFileOperation action = new DeleteFileOperation();
        	
        	request.run(action, context);
        }
        else if (StringUtils.equalsIgnoreCase("GetAccountDetails", operationName))
        {
        	GetAccountDetailsOperation action = new GetAccountDetailsOperation();
        	
        	request.run(action, context);
        }
        else if (StringUtils.equalsIgnoreCase("GetAssociationTypes", operationName))
        {
        	GetAssociationTypesOperation action = new GetAssociationTypesOperation();
        	
        	request.run(action, context);
        }
        else if (StringUtils.equalsIgnoreCase("GetEventOccurrences", operationName))
        {
            EventsSearchProcedure action = new EventsSearchProcedure();
            
            request.run(action, context);
        }
        else if (StringUtils.equalsIgnoreCase("DeleteContactPermanently", operationName))
        {
        	DeleteContactPermanentlyOperation action = new DeleteContactPermanentlyOperation();
        	
        	request.run(action, context);
        }
        else if (StringUtils.equalsIgnoreCase("UploadFile", operationName))
        {
        	FileUploadOperation action = new FileUploadOperation();
        	
        	request.run(action, context);
        }
        else if (StringUtils.equalsIgnoreCase("DownloadFile", operationName))
        {
        	FileDownloadOperation action = new FileDownloadOperation();
        	
        	request.run(action, context);
        }
		else if (StringUtils.contains(new String[] {"CreateCustomObject", "UpdateCustomObject", "DeleteCustomObject"}, operationName, true))
		{
			CustomObjectRequest action = new CustomObjectRequest();
			
			request.run(action, context);
		}
		else if (StringUtils.contains(new String[] {"CreateCustomProperty", "UpdateCustomProperty", "DeleteCustomProperty"}, operationName, true))
		{
			// As above, create, update and delete of a custom property share one
			// CustomPropertyRequest class.
			CustomPropertyRequest action = new CustomPropertyRequest();
			
			request.run(action, context);
		}
		else if (StringUtils.equalsIgnoreCase("CreateList", operationName))
		{
			CreateListOperation action = new CreateListOperation();
			
			request.run(action, context);
		}
		else if (StringUtils.equalsIgnoreCase("UnsubscribeAll", operationName))
		{
			UnsubscribeAllWriter action = new UnsubscribeAllWriter();
			
			request.run(action, context);
		}
    }
    
	@Override
	public String getName() {return "";}
}
