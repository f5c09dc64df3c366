package DordaVik;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Builds and sends one update request per call. The table name selects the HTTP verb, the record
 * URL and the body, and any table not listed below is rejected before anything is sent.
 */
public class HubspotUpdateCommand extends HubSpotJsonRequest implements ProcedureHandler,Action{
	private Hashtable<String, ColumnDescriptor2> columnsByName = new Hashtable<String, ColumnDescriptor2>();
	private String recordId;
	private boolean bHasAdditionalEmailAddresses = false;
	private String additionalEmails = "";
	private String postData = "";
	private String repeatElement = "";
	
	@Override
	public String getName() {
		return "";
	}

	@Override
	public void execute(ActionRequest request) throws ActionException {
		// Initialise the generic properties of all requests.
		this.init(request);
		
		// Verify the access token.
		this.verifyAuthentication();
		
		// Set variables specific to the request.
		this.setupRequest();
				
		// Build the request parameters for the table.
		requestBuilder.setTableName(tableName);
		requestBuilder.build();
		
		// Defaults
		HubspotEndpoints.Operation op = HubspotEndpoints.Operation.NONE;
				
		// Default verb. Every branch except Contacts, Forms and ContactPropertyGroups overwrites
		// it.
		this.objectTypeName = "POST";
		
		// Matched case-insensitively against ObjectBatchWriter's list. A name outside the
		// resolveOperationType switch still lands here, with op set to NONE.
		if (StringUtils.containsValue(ObjectBatchWriter.standardObjectNames, tableName, true)){
			op = resolveOperationType(tableName);
			
			// Check for a specified simple record Id.
			recordId = StringUtils.requireValue(requestBuilder.getParameters().get("name").getValue(), "Name should be specified for this operation!");
			
			// Specify Record URL.
			this.idProperty =  HubspotEndpoints.getUrl(op) + "/" + StringUtils.urlEncode(recordId);
			
			// Create postData json
			postData = buildRequestBody();
			
			// Property updates go out as PATCH to the named property's URL.
			this.objectTypeName = "PATCH";
			
		} else if (tableName.equalsIgnoreCase("Contacts")){
			// This may itself send DELETE and PUT requests and finish the request. It must run
			// before the contact URL and body are set, because it overwrites idProperty and
			// objectTypeName.
			syncAdditionalEmails();
			// When only the additional-email column was set, syncAdditionalEmails has already
			// finished the request, so nothing else is sent.
			if(bHasAdditionalEmailAddresses){
				return;
			}
			
			// Contact profile updates are sent as POST to the vid's "/profile" URL, with a
			// property/value body.
			this.objectTypeName = "POST";
			op = HubspotEndpoints.Operation.UPDATE_CONTACT;
			// Check for a specified simple record Id.
			recordId = StringUtils.requireValue(requestBuilder.getParameters().get("vid").getValue(), "VID should be specified for this operation!");
			
			// Specify Record URL.
			this.idProperty =  HubspotEndpoints.getUrl(op) + "/" + StringUtils.urlEncode(recordId) + "/profile";

			// Create postData json
			this.postData = buildAssociationsAndProperties(tableName, "property", "value"); 
		} else if (tableName.equalsIgnoreCase("Companies")) {
			op = HubspotEndpoints.Operation.UPDATE_COMPANY;
			this.objectTypeName = "PUT";
			
			// Check for a specified simple record Id.
			recordId = StringUtils.requireValue(requestBuilder.getParameters().get("companyid").getValue(), "CompanyId should be specified for this operation!");
			
			// Specify Record URL.
			this.idProperty =  HubspotEndpoints.getUrl(op) + "/" + StringUtils.urlEncode(recordId);

			// Create postData json
			this.postData = buildAssociationsAndProperties(tableName, "name", "value");
		} else if (tableName.equalsIgnoreCase("Deals")) {
			op = HubspotEndpoints.Operation.UPDATE_DEAL;
			this.objectTypeName = "PUT";
			
			// Check for a specified simple record Id.
			recordId = StringUtils.requireValue(requestBuilder.getParameters().get("dealid").getValue(), "DealId should be specified for this operation!");
			
			// Specify Record URL.
			this.idProperty =  HubspotEndpoints.getUrl(op) + "/" + StringUtils.urlEncode(recordId);

			// Create postData json
			this.postData = buildAssociationsAndProperties(tableName, "name", "value");
		} else if (tableName.equalsIgnoreCase("Tickets")) {
			op = HubspotEndpoints.Operation.UPDATE_TICKET;
			this.objectTypeName = "PUT";
			
			// Check for a specified simple record Id.
			recordId = StringUtils.requireValue(requestBuilder.getParameters().get("id").getValue(), "Id should be specified for this operation!");
			
			// Specify Record URL.
			this.idProperty =  HubspotEndpoints.getUrl(op) + "/" + StringUtils.urlEncode(recordId);

			// Create postData json
			this.postData = buildAssociationsAndProperties(tableName, "name", "value");
		} else if (tableName.equalsIgnoreCase("CompanyPropertyGroups")){
			op = HubspotEndpoints.Operation.UPDATE_COMPANY_PROPERTY_GROUP;
			
			// Check for a specified simple record Id.
			recordId = StringUtils.requireValue(requestBuilder.getParameters().get("name").getValue(), "Name should be specified for this operation!");
			
			// Specify Record URL.
			this.idProperty =  HubspotEndpoints.getUrl(op) + "/" + StringUtils.urlEncode(recordId);

			// Create postData json
			postData = buildRequestBody();
			
			this.objectTypeName = "PUT";
		} else if (tableName.equalsIgnoreCase("ContactPropertyGroups")){
			op = HubspotEndpoints.Operation.UPDATE_CONTACT_PROPERTY_GROUP;
			
			// Check for a specified simple record Id.
			recordId = StringUtils.requireValue(requestBuilder.getParameters().get("name").getValue(), "Name should be specified for this operation!");
			
			// Specify Record URL.
			this.idProperty =  HubspotEndpoints.getUrl(op) + "/" + StringUtils.urlEncode(recordId);

			// Create postData json
			this.postData = buildRequestBody();
		} else if (tableName.equalsIgnoreCase("TicketPropertyGroups")){
			op = HubspotEndpoints.Operation.UPDATE_TICKET_PROPERTY_GROUP;
			
			// Check for a specified simple record Id.
			recordId = StringUtils.requireValue(requestBuilder.getParameters().get("name").getValue(), "Name should be specified for this operation!");
			
			// Specify Record URL.
			this.idProperty =  HubspotEndpoints.getUrl(op) + "/named/" + StringUtils.urlEncode(recordId);

			// Create postData json
			this.postData = buildRequestBody();
			
			this.objectTypeName = "PUT";
		} else if (tableName.equalsIgnoreCase("DealPropertyGroups")){
			op = HubspotEndpoints.Operation.UPDATE_DEAL_PROPERTY_GROUP;
			
			// Check for a specified simple record Id.
			recordId = StringUtils.requireValue(requestBuilder.getParameters().get("name").getValue(), "Name should be specified for this operation!");
			
			// Specify Record URL.
			this.idProperty =  HubspotEndpoints.getUrl(op) + "/" + StringUtils.urlEncode(recordId);

			// Create postData json
			this.postData = buildRequestBody();
			
			this.objectTypeName = "PUT";
		} else if (tableName.equalsIgnoreCase("Engagements")){
			op = HubspotEndpoints.Operation.UPDATE_ENGAGEMENT;
			this.objectTypeName = "PUT";
			// Check for a specified simple record Id.
			recordId = StringUtils.requireValue(requestBuilder.getParameters().get("id").getValue(), "Id should be specified for this operation!");
			
			// Specify Record URL.
			this.idProperty =  HubspotEndpoints.getUrl(op) + "/" + StringUtils.urlEncode(recordId);

			// Create postData json
			this.postData = buildRequestBody();
		} else if (tableName.equalsIgnoreCase("Forms")){
			op = HubspotEndpoints.Operation.UPDATE_FORM;
			
			// Check for a specified simple record Id.
			recordId = StringUtils.requireValue(requestBuilder.getParameters().get("guid").getValue(), "Guid should be specified for this operation!");
			
			// Specify Record URL.
			this.idProperty =  HubspotEndpoints.getUrl(op) + "/" + StringUtils.urlEncode(recordId);

			// Create postData json
			this.postData = buildRequestBody();
		} else if (tableName.equalsIgnoreCase("Products")){
			this.objectTypeName = "PUT";
			
			op = HubspotEndpoints.Operation.UPDATE_PRODUCT;
			
			// Check for a specified simple record Id.
			recordId = StringUtils.requireValue(requestBuilder.getParameters().get("id").getValue(), "Id should be specified for this operation!");
			
			// Specify Record URL.
			this.idProperty =  HubspotEndpoints.getUrl(op) + StringUtils.urlEncode(recordId);

			// Create postData json
			this.postData = buildPropertiesJson(tableName, "name", "value", false);
		} else if (tableName.equalsIgnoreCase("LineItems")){
			this.objectTypeName = "PUT";
			
			op = HubspotEndpoints.Operation.UPDATE_LINE_ITEM;
			
			// Check for a specified simple record Id.
			recordId = StringUtils.requireValue(requestBuilder.getParameters().get("id").getValue(), "Id should be specified for this operation!");
			
			// Specify Record URL.
			this.idProperty =  HubspotEndpoints.getUrl(op) + StringUtils.urlEncode(recordId);

			// Create postData json
			this.postData = buildPropertiesJson(tableName, "name", "value", false);
		}
		else if(this.tableName.equalsIgnoreCase("EmailSubscriptions")){
			// Values to update, keyed by column name.
			Hashtable propertyMap = buildPropertyMap(this.columnList.getColumns());

			op = HubspotEndpoints.Operation.UPDATE_EMAIL_SUBSCRIPTIONS;
			// Check for a specified email address.
			recordId = StringUtils.requireValue(requestBuilder.getParameters().get("email").getValue(), "Email should be specified for this operation!");
			
			//	Specify Record URL.
			this.idProperty =  HubspotEndpoints.getUrl(op) + "/" + StringUtils.urlEncode(recordId);

		    // Builds the JSON by hand. The subscription id is inserted raw, without quotes or
		    // escaping, so it must already be a valid JSON value such as a number.
		    postData = "{\r\n  \"subscriptionStatuses\":[\r\n    {\r\n      \"id\": " + requestBuilder.getParameters().get("subscriptionid").getValue();

		    if(propertyMap.containsKey("issubscribed")){
		        String value = (String) propertyMap.get("issubscribed");
				// An empty value is sent as "", not omitted. The same applies to each optional
				// field below.
				postData += ",\r\n      \"subscribed\": " + (StringUtils.isEmpty(value) ? "\"\"" : StringUtils.toJsonString(value));
		    }
				
			// legal basis
		    if(propertyMap.containsKey("legalbasis")){
		        String value = (String) propertyMap.get("legalbasis");
					postData +=  ",\r\n      \"legalBasis\": " + (StringUtils.isEmpty(value) ? "\"\"" : StringUtils.toJsonString(value));
		    }
    
			// LegalBasisExplanation
		    if(propertyMap.containsKey("legalbasisexplanation")){
		        String value = (String) propertyMap.get("legalbasisexplanation");
					postData +=  ",\r\n      \"legalBasisExplanation\": " + (StringUtils.isEmpty(value) ? "\"\"" : StringUtils.toJsonString(value));
		    }
			
			// opt state
		    if(propertyMap.containsKey("optstate")){
		        String value = (String) propertyMap.get("optstate");
					postData +=  ",\r\n      \"optState\": " + (StringUtils.isEmpty(value) ? "\"\"" : StringUtils.toJsonString(value));
		    }

			// Closes the status object, the array and the outer object that were opened at the
			// start of the body.
			postData += "\r\n    }\r\n  ]\r\n}";

			config.set("postdata", postData);

			this.objectTypeName = "PUT";
		} else if(this.tableName.equalsIgnoreCase("Settings") ) {
			// Check for a specified simple record Id.
			op = HubspotEndpoints.Operation.UPDATE_SETTING;
			recordId = StringUtils.requireValue(requestBuilder.getParameters().get("name").getValue(), "A Name must be specified in order to update a setting.");
			
			// Specify Record URL.
			this.idProperty = HubspotEndpoints.getUrl(op) + "?name=" +  StringUtils.urlEncode(recordId) + "&";
			
			// Pass the new value in the query string.
			if (!StringUtils.isEmpty(getPropertyValue("value"))){
				this.idProperty += "value=" + StringUtils.urlEncode(getPropertyValue("value")) + "&";
			}
			
			this.objectTypeName = "PUT";
		} else {
			throw MessageBuilder.unsupported("{0} operation is not supported for table {1}.", "Update", tableName);
		}
		
		// The element that repeats in the response.
		repeatElement = HubspotEndpoints.getResponseRoot(op);
		
		// Set up the aggregate XPaths.
		ColumnDescriptor2[] columns = ColumnLookup.getColumnDescriptors(request, tableName);
		// Aggregate columns are registered with the HTTP config as XPaths under the repeat
		// element. Other columns are keyed by a flattened path, for example "/a/b" becomes "a_b".
		for(int i = 0; i < columns.length; i++){
			if (!StringUtils.isEmpty(columns[i].getAttribute("other:relativexpath"))){
				if (StringUtils.getBoolean(columns[i].getAttribute("other:isaggregate"), false)){
					config.set("aggregatexpaths#", repeatElement + columns[i].getAttribute("other:relativexpath"));
					config.set("aggregatenames#", columns[i].getName());
					this.columnsByName.put(columns[i].getName(), columns[i]);
				}
				else {
					String simpleXPath = columns[i].getAttribute("other:relativexpath").replace('/', '_').substring(1);
					this.columnsByName.put(simpleXPath, columns[i]);
				}
			}
		}
		
		// Send the request.
		sendRequest();
		
		// Reports exactly one affected row, whatever the response contains.
		this.request.setVariable("@affectedrows", "1");
		this.request.finish();
	}
	
	/**
	 * Copies the current body, URL, verb and repeat element into the config before each send.
	 * Callers must set these fields first.
	 */
	private void sendRequest() throws ActionException {
		config.set("postdata", postData);
		config.set("url", idProperty);
		config.set("requesttype", objectTypeName);
		config.set("repeatelement", repeatElement);
		request.fetchRows(new ConnectorRequest(), config, this);
	}
	
	/**
	 * Reconciles the contact's additional email addresses with the ";"-separated value supplied.
	 * Addresses not wanted any more are deleted, and new ones are added with PUT. Both comparisons
	 * ignore case.
	 */
	private void syncAdditionalEmails() throws ActionException {
		int rc = 0;
		boolean additionalemailaddressesFlag = false;
		ColumnIterable<ColumnValue> cv = query.getSelection().getColumns();
		for (ColumnValue v : cv){
			if (StringUtils.equalsIgnoreCase(v.getName(), "Additional Email Addresses")){
				bHasAdditionalEmailAddresses = true;
				additionalemailaddressesFlag = true;
				if(v.getValue() != null){
					additionalEmails =  StringUtils.ifEmpty(((DataValue) v.getValue()).getText(), "");
				}
			}
		}
		
		// With other columns selected, the contact itself is updated as well.
		if (cv.size() > 1 && bHasAdditionalEmailAddresses){
			bHasAdditionalEmailAddresses = false;
		}	    
		
		// This local flag is not cleared, so syncing happens even when the profile update follows.
		if(additionalemailaddressesFlag){
			HubspotEndpoints.Operation op = HubspotEndpoints.Operation.UPDATE_CONTACT_ADDITIONAL_EMAIL_ADDRESSES;
			recordId = StringUtils.requireValue(requestBuilder.getParameters().get("vid").getValue(), "VID should be specified for this operation!");
			String[] originalAddresses = this.fetchAdditionalEmails();
	        String[] desiredAddresses = StringUtils.split(this.additionalEmails, ";");
	        
	        // Remove the addresses that are no longer wanted.
	        if(originalAddresses != null)
	        {
	            for(String email : originalAddresses)
	            {
                    if(!StringUtils.containsValue(desiredAddresses, email, true)) // case insensitive
                    {
	                    this.idProperty = HubspotEndpoints.getUrl(op) + "/" + StringUtils.urlEncode(this.recordId) + "/email/" + StringUtils.urlEncode(email);
						this.objectTypeName = "DELETE";
				        this.sendRequest();
						
						rc = 1;
	                }
	            }
	        }
	        
	        ArrayList<String> newAddresses = diffEmails(desiredAddresses, originalAddresses);
	        // When nothing is added and no profile update follows, the request finishes here. rc
	        // is 1 only if at least one delete was sent.
	        if(newAddresses.size() == 0)
	        {
				if(bHasAdditionalEmailAddresses){
					request.setVariable("@affectedrows", String.valueOf(rc));
					request.finish();
				}
	            return;
	        }

	        if(newAddresses.size() > 0)
	        {
				// Add the new addresses.
	            for(String email : newAddresses)
	            {
					// Empty entries, for example from "a;;b", are skipped.
					if(StringUtils.isEmpty(email))
	                   continue;
	                this.idProperty = HubspotEndpoints.getUrl(op) + "/" + StringUtils.urlEncode(this.recordId) + "/email/" + StringUtils.urlEncode(email);
 					this.objectTypeName = "PUT";
			        this.sendRequest();
					
					rc = 1;
	            }
	        }

			// The request is finished here only when no profile update follows; otherwise the
			// caller finishes it after the profile update.
			if(bHasAdditionalEmailAddresses){
				request.setVariable("@affectedrows", String.valueOf(rc));
				request.finish();
			}
		}
	}

    /**
     * Returns the entries of newEmails that are absent from originalEmails, ignoring case. A null
     * newEmails gives an empty list, and a null originalEmails returns all of newEmails.
     */
    private ArrayList<String> diffEmails(String[] newEmails, String[] originalEmails)
    {
        // Emails in newEmails that are not in originalEmails.
        ArrayList<String> diff = new ArrayList<String>();
        if(newEmails == null)
            return diff; 
        
        if(originalEmails == null)
        {
            for(String email : newEmails)
                diff.add(email);
            return diff;
        }
        for(String newEmail : newEmails)
        {
            if(!StringUtils.containsValue(originalEmails, newEmail, true)) // case insensitive
                diff.add(newEmail);
        }
        return diff;
    }
    
    /**
     * get the additional email addresses for this one contact
     * @return the addresses, or null if the contact has none
     * @throws ActionException
     */
    private String[] fetchAdditionalEmails() throws ActionException
    {
        // get the additional email addresses
        String dbQuery = "SELECT [Additional email addresses] FROM [Contacts] WHERE [VID] = '" + recordId.replace("'", "''") + "'";
        ConnectorConfig[] records = QueryExecutor.runQuery(dbQuery, connection);
        if (records.length == 0) 
            throw MessageBuilder.notFound("No record found for {0}: {1}.", "VID", recordId);
        
        //get the email adresses column
        String originalEmails = records[0].getValue("Additional email addresses"); 
        // An empty stored value becomes null rather than an empty array, and callers check for
        // null.
        return StringUtils.isEmpty(originalEmails) ? null : StringUtils.split(originalEmails, ";");
    }
	
	/**
	 * Maps a property table to its update operation. Any other name yields NONE.
	 */
	private HubspotEndpoints.Operation resolveOperationType(String type) {
		switch (StringUtils.normalize(type)) {
			case "contactproperties" : 
				return HubspotEndpoints.Operation.UPDATE_CONTACT_PROPERTY;
			case "companyproperties" : 
				return HubspotEndpoints.Operation.UPDATE_COMPANY_PROPERTY;
			case "dealproperties" : 
				return HubspotEndpoints.Operation.UPDATE_DEAL_PROPERTY;
			case "ticketproperties" : 
				return HubspotEndpoints.Operation.UPDATE_TICKET_PROPERTY;
			case "lineitemproperties" : 
				return HubspotEndpoints.Operation.UPDATE_LINE_ITEM_PROPERTY;
			case "productproperties" : 
				return HubspotEndpoints.Operation.UPDATE_PRODUCT_PROPERTY;
			default:
				return HubspotEndpoints.Operation.NONE;
		}
	}

	@Override
	public void onRow(ConnectorConfig record) throws ActionException {
		// No action per record.
	}
	
}
