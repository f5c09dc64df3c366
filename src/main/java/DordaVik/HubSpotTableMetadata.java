/*
 * Builds the column metadata for one table of a remote CRM schema. init opens the schema client.
 * prepare reads the table's type and decides whether an endpoint is needed: it sets up parser
 * paths for custom tables or adds the association columns directly. processRow turns each returned
 * property row into a ColumnDefinition, and buildColumns writes the fixed columns and then the
 * filtered property columns through columnWriter. The flags, uniqueNames, aliasMap and columns are
 * instance state shared by these calls, so prepare must run before processRow and buildColumns.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;

public class HubSpotTableMetadata extends TableMetadataBase {
    /**
     * Parser key under which each result row's options array is mapped in prepare and read back in
     * processRow.
     */
    private static String dropdownOptionsKey = "hubspotdropdownlabelsoptions";
    /**
     * Used only for the leads table: these two property names become writable and carry their
     * mapped value as the other:leadAssociationId attribute.
     */
    private static final Hashtable primaryIdOverrides = new Hashtable() {{
    	put("hs_primary_contact_id", "578");
    	put("hs_primary_company_id", "580");
    }};
    
    /**
     * Column names registered so far, filled by processRow and createColumn; the result of adding
     * a name is stored on the column as its registered flag.
     */
    private final HashSet<String> uniqueNames = new HashSet<String>();
    /**
     * Maps a property name with the v2 marker replaced by an underscore to the original name.
     * addColumns skips any property whose internal name is a key here. Example: a_v2_b is stored
     * under a_b, so a property named a_b is left out.
     */
    private final HashMap<String, String> aliasMap = new HashMap<String, String>();
    /**
     * Property columns collected by processRow; they are written after the fixed columns.
     */
    private final ArrayList<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
    private boolean useDisplayNames;
    private boolean useSimpleNames;
    private boolean hasPostalMails = false;
    private boolean hasCommunications = false;
    private boolean viewOnly;
    protected SchemaClient schemaClient;
    private String tableType;
    private String v2Marker = "_v2_";
    /**
     * Stays empty for properties and pipeline tables; otherwise prepare sets it from
     * NumberColumnMode, defaulting to decimal.
     */
    private String numberType = "";
    
    /**
     * Stays null unless the table has a properties-file setting; null means no property column is
     * filtered out.
     */
    private HashSet<String> allowedColumns;
    
    /**
     * Keyed by lower-cased table name. addColumns flags the named column as the time-check column
     * only under the one schema value it checks.
     */
    private static final HashMap<String, String> lastModifiedColumns = new HashMap<String, String>() {{
    	put("companies", "hs_lastmodifieddate");
    	put("contacts", "lastmodifieddate");
    	put("deals", "hs_lastmodifieddate");
    	put("engagementscalls", "hs_lastmodifieddate");
    	put("engagementsemails", "hs_lastmodifieddate");
    	put("engagementsmeetings", "hs_lastmodifieddate");
    	put("engagementsnotes", "hs_lastmodifieddate");
    	put("engagementstasks", "hs_lastmodifieddate");
    	put("lineitems", "hs_lastmodifieddate");
    	put("products", "hs_lastmodifieddate");
    	put("quotes", "hs_lastmodifieddate");
    	put("subscriptions", "hs_lastmodifieddate");
    	put("tickets", "hs_lastmodifieddate");
    	put("feedbacksubmissions", "updatedAt");
    	put("orders", "hs_lastmodifieddate");
    	put("leads", "hs_lastmodifieddate");
    }};
    
    @Override
    public void init(ActionRequest request) throws ActionException {
    	super.init(request);

    	// prepare and addAssociationColumns look up table info through this client, so init must
    	// run first.
    	schemaClient = connection.openSchemaClient(connection.getCatalog(), connection.getSchema(), null, false);
    }
    
    @Override
    public void execute() throws ActionException {
    	try {
    		super.execute();
    	}
    	catch(ServiceException ex) {
    		// A 403 whose message mentions permission or MISSING_SCOPES, ignoring case, is
    		// rethrown with reporting turned off. Any other service error propagates unchanged.
    		if(StringUtils.isEqual(ErrorFactory.getStatusCode(ex), "403") &&
    				(StringUtils.containsText(StringUtils.messageOf(ex), "permission", true) || StringUtils.containsText(StringUtils.messageOf(ex), "MISSING_SCOPES", true))) {
    			throw ex.withReporting(false);
    		}
			
			throw ex;
    	}
    }

    @Override
    public void prepare() throws ActionException {
    	tableInfo = schemaClient.getTable(tableName);

    	viewOnly = StringUtils.isEqual(tableInfo.getType(), "VIEW");
    	
    	tableType = tableInfo.getAttribute("other:hubspottabletype");
    	hasPostalMails = StringUtils.isEqual(tableName, "PostalMails");
    	hasCommunications = StringUtils.isEqual(tableName, "Communications");
    	
    	// These table types need no endpoint; numberType stays empty and no parser mapping is
    	// added.
    	if(StringUtils.inArray(new String[] { "properties", "PipelineStages", "Pipelines" }, tableType, true)) {
    		endpointRequired = false;
    	}
    	else {
	    	numberType = StringUtils.ifEmpty(settings.get("NumberColumnMode"), "decimal");
	    	
	    	if(StringUtils.inArray(new String[] { "custom", "static" }, tableType, true)) {
	    		// Custom and static tables read their columns from the table-columns listing
	    		// filtered by object type. Each result becomes one processRow call, and its
	    		// options array arrives under dropdownOptionsKey.
	    		endpoint = HubSpotEndpoints.buildUrlForTable("sys_tablecolumns", new String[] { "other:objectType", HubSpotEndpoints.getObjectTypeName(tableInfo) }, OperationType.SELECT, connection.getSchema());
	    		
	    		parser.setRepeatPath("/json/results");
	    		parser.addMapping(dropdownOptionsKey, "/json/results/options");
	    		
	    		useDisplayNames = connection.getBooleanProperty("UseDisplayNames", false);
	    		useSimpleNames = connection.getBooleanProperty("UseSimpleNames", false);
	    		
	    		// An empty file name means the table has no such setting, so allowedColumns stays
	    		// null and every property is kept.
	    		String propertiesFile = getPropertiesFile(tableName);
	    		
	    		if(!StringUtils.isEmpty(propertiesFile)) {
	    			allowedColumns = ColumnLookup.toNameSet(connection.getProperty(propertiesFile));
	    		}
	    	}
	    	else if(StringUtils.isEqual(tableType, "associations")) {
	    		// Association columns are fixed, so they are defined here rather than fetched.
	    		endpointRequired = false;
	    		
	    		boolean expandAssociations = connection.getBooleanProperty("ExpandAssociations", false);
	    		
	    		addAssociationColumns(expandAssociations);
	    	}
	    	else if(endpointRequired && StringUtils.isEmpty(endpoint)) {
				throw ErrorFactory.fromError(ArgumentException.create("The endpoint for the '{0}' table could not be determined. "
						+ "Please check the selected schema, and use the fully qualified name (including the schema) when "
						+ "specifying tables/views or if writing a query.", new Object[] { tableName })
							.withCode(0)
							.withAuthType(AuthType.METADATA)
							.build())
							.withReporting(false);
			}
    	}
    }

    /** Returns the internal .rsd file for this table type, keyed by the lower-case table name.
     * 
     * @return the file names by table name; empty for other table types
     */
    @Override
    public Hashtable getInternalFiles() {
    	// Example: a custom table named Contacts yields {contacts=SharedColumnsInternal.rsd},
    	// while an associations table yields an empty table.
    	Hashtable result = new Hashtable();
    	boolean isCustom = StringUtils.inArray(new String[] { "custom", "static" }, tableType, true);
    	boolean isPipelines = StringUtils.isEqual(tableType, "Pipelines");
    	boolean isPipelineStages = StringUtils.isEqual(tableType, "PipelineStages");
    	boolean isProperties = StringUtils.isEqual(tableType, "properties");
    	String fileName = "";
    	
    	if(isCustom) {
    		fileName = "SharedColumnsInternal.rsd";
    	}
    	else if(isPipelines) {
    		fileName = "PipelinesInternal.rsd";
    	}
    	else if(isPipelineStages) {
    		fileName = "PipelineStagesInternal.rsd";
		}
    	else if(isProperties) {
    		fileName = "PropertiesColumnsInternal.rsd";
    	}
    	
    	// Other types leave fileName empty, so nothing is put.
    	if(isCustom || isPipelines || isPipelineStages || isProperties)
    		result.put(tableInfo.getName().toLowerCase(), fileName);
    	
    	return result;
	}
    
    @Override
    public void buildColumns() throws ActionException {
    	// These two tables get an aggregated Properties column read from the results' properties
    	// path.
    	if(hasCommunications || hasPostalMails) {
    		defineColumn("Properties", "string", false, true, false, false, false, 
    				false, "properties", "",
    				"An aggregate of the properties defined for a given object type.", 
    				"", "", true, "/json/results/properties", false);
    	}
    	if(StringUtils.inArray(new String[] { HubSpotEndpoints.CONTACTS_TABLE, "Companies", "Deals", "Tickets" }, tableName, true)) {
    		addColumn("ItemURL", "string", false, true, false, false, false, 
    				"", "", "URL that represents the item accessible from the HubSpot UI.", "",
    				"");
    	}
    	
    	// Listed object types, and custom objects whose names end in __c, get a required
    	// ExternalIdColumn for bulk upserts.
    	if(StringUtils.inArray(HubSpotEndpoints.objectTypes, tableName, true) || StringUtils.endsWith(tableName, "__c", true)) {
    		defineColumn("ExternalIdColumn", "string", false, false, false, false, false,
					false, "", "", "The name of the column to be used as the unique key in a bulk UPSERT statement.", "", "", false, "", true);
    	}
    	
    	// Fixed columns go first and are never filtered; property columns from processRow follow,
    	// filtered by allowedColumns.
    	addColumns(fixedColumns, false);
		addColumns(columns, true);
    }
    
	/**
	 * Writes one columnWriter row per definition, mapping its flags to the string form the writer
	 * expects and copying its remaining attributes.
	 */
	private void addColumns(ArrayList<ColumnDefinition> columns, boolean filterByAllowedColumns) throws ActionException {
		for (ColumnDefinition column : columns) {
			String name = column.getInternalName();
			
			// Filtering applies only to property columns, and only when a properties file supplied
			// a name set.
			if(filterByAllowedColumns && allowedColumns != null && !allowedColumns.contains(name)) {
				continue;
			}
			
			// Skips the plain-named twin of a v2 property; see aliasMap.
			if(aliasMap.containsKey(name))
				continue;
				
			// The writer row is reused. If it still holds the previous column's values, it is
			// cleared so no attribute carries over into this row.
			ConnectorConfig cc = columnWriter.getRow();
			if(columns.size() > 0 && cc.hasData())
				cc.setValues(new HashMap());
			columnWriter.set("TableName", StringUtils.ifEmpty(column.getTableName(), tableName));
			columnWriter.set("BaseSchemaName", StringUtils.ifEmpty(column.getSchemaName(), connection.getSchema()));
			columnWriter.set("BaseCatalogName", StringUtils.ifEmpty(column.getCatalogName(), connection.getCatalog()));
			columnWriter.set("IsKey", StringUtils.fromBoolean(column.isKey()));
			// Every column of a view is read-only, whatever its own flag says.
			columnWriter.set("IsReadOnly", StringUtils.fromBoolean(viewOnly || column.isReadOnly()));
			columnWriter.set("IsRequired", StringUtils.fromBoolean(column.isRequired()));
			columnWriter.set("IsHidden", StringUtils.fromBoolean(column.isHidden()));
			columnWriter.set("IsStandardColumn", StringUtils.fromBoolean(column.isStandardColumn()));
			columnWriter.set("ColumnName", column.getColumnName());
			columnWriter.set("DataTypeName", column.getDataTypeName());
			columnWriter.set("IsPseudoColumn", StringUtils.fromBoolean(column.isPseudoColumn()));
			columnWriter.set("other:internalname", name);

			columnWriter.set("other:filterable", StringUtils.fromBoolean(column.isFilterable()));
			columnWriter.set("other:filtername", column.getFilterName());
			columnWriter.set("other:aggregate", column.getAggregate());
			columnWriter.set("Description", column.getDescription());
			columnWriter.set("Values", column.getValues());
			columnWriter.set("References", column.getReferences());

			// Keys and columns whose other:calculated attribute is true are reported as generated
			// by the service.
			columnWriter.set("IsDBGenerated", StringUtils.fromBoolean(column.isKey() || StringUtils.toBoolean(column.getAttribute("other:calculated"), false)));
			
			int columnSize = column.getColumnSize();
						
			// A negative size means unknown and is written as null.
			if (columnSize > -1)
				columnWriter.set("ColumnSize", StringUtils.fromInt(columnSize));
			else
				columnWriter.set("ColumnSize", null);

			boolean hasUniqueValue = isIdColumn(column) || StringUtils.toBoolean(column.getAttribute("other:hasUniqueValue"), false);
			
			columnWriter.set("other:hasUniqueValue", hasUniqueValue ? "true" : "false");
			
			// Unique-value columns are capped at 2000. Example: an id string property sized 65536
			// in processRow is written with ColumnSize 2000.
			if (hasUniqueValue && columnSize > 2000) {
				columnWriter.set("ColumnSize", "2000");
			}

			// other:calculated has already been used above, so it is removed from the definition
			// itself before the remaining attributes are copied as they are.
			column.getAttributes().remove("other:calculated");
			for (Enumeration it = column.getAttributes().keys() ; it.hasMoreElements() ;) {
				String key = (String) it.nextElement();
				columnWriter.set(key, column.getAttributes().get(key));
			}
			
			// Example: under that schema, the Contacts table maps to lastmodifieddate, so only the
			// column with that internal name gets both time-check flags.
			if(StringUtils.isEqual(connection.getProperty("schema"), "HubSpotV3") && lastModifiedColumns.containsKey(StringUtils.toLower(tableName)) && StringUtils.isEqual(lastModifiedColumns.get(StringUtils.toLower(tableName)), name)) {
				columnWriter.set("other:IsTimeCheckColumn", "true");
				columnWriter.set("other:CanOrderTimeCheckColumn", "true");
			}

            // Commits the row; the next column reuses and clears it.
            columnWriter.addRow();
		}
	}

    @Override
    public void processRow(ConnectorConfig cc) throws ActionException {
        // Rows without a name produce no column.
        String name = cc.get("name");

        if(StringUtils.isEmpty(name))
        	return;
        
        String columnName;
        // With display names, the label is stripped of double quotes, or the name is used when the
        // label is empty, and the result goes through toColumnName. Simple-name conversion then
        // applies in either mode.
        if(!useDisplayNames) {
        	columnName = name;
        }
        else {
        	String displayName = cc.get("label");
        			
        	if(!StringUtils.isEmpty(displayName)) {
        		if(displayName.contains("\""))
        			displayName = displayName.replace("\"", "");
        	}
        	else {
        		displayName = name;
        	}
        	
        	columnName = toColumnName(displayName, false, false);
        }
        
        if(useSimpleNames)
        	columnName = StringUtils.toSimpleName(columnName);
        
        ColumnDefinition column = new ColumnDefinition(columnName);
        String type = cc.get("type");
        String fieldtype = cc.get("fieldtype");
        
        // String properties get size 65536, which addColumns caps at 2000 for unique-value
        // columns.
        if(StringUtils.isEqual(type, "string"))
        	column.setColumnSize(65536);
        
        boolean calculated = StringUtils.toBoolean(cc.get("hubspotDefined"), false);
        boolean isEnumeration = StringUtils.isEqual(type, HubSpotEndpoints.ENUMERATION_TYPE);
        // False only for an enumeration whose field type is neither booleancheckbox nor radio and
        // whose name is not hubspot_owner_id. So a select enumeration is not filterable, while a
        // radio enumeration or any non-enumeration is.
        boolean nonAffectable = !(isEnumeration && !StringUtils.isOneOf(new String[] { "booleancheckbox", "radio" }, fieldtype) && 
        		!StringUtils.isEqual(name, "hubspot_owner_id"));
        // The engagement source id in engagement tables is never filterable.
        boolean isEngagementsSourceId = StringUtils.inArray(new String[] {"Engagements", "EngagementsTasks", "EngagementsEmails", "EngagementsMeetings", "EngagementsCalls", "EngagementsNotes"}, tableName, true) 
        		&& StringUtils.isEqual(name, "hs_engagement_source_id");
        
        column.setFilterable(Boolean.valueOf(nonAffectable && !isEngagementsSourceId));
        column.setStandardColumn(calculated);
        
        // number becomes numberType, except calculated rollups, which become string; bool becomes
        // boolean; string, datetime and date pass through; anything else becomes string.
        if(type.equalsIgnoreCase(HubSpotEndpoints.NUMBER_TYPE)) {
        	type = numberType;

        	if(StringUtils.isEqual(fieldtype, "calculation_rollup") && calculated)
        		type = "string";
        }
            
        else if(type.equalsIgnoreCase("bool"))
            type = "boolean";
        else if(type.equalsIgnoreCase("string") || type.equalsIgnoreCase("datetime") || type.equalsIgnoreCase("date")) { 
        	// these types are kept as they are
        } 
        else {
            type = "string";
        }
            
        column.setDataType(type);
        column.setInternalName(name);
        
        String description = cc.get("description");
        // A property carrying a creating or updating user id gets a custom-field prefix on its
        // description.
        if(!StringUtils.isEmpty(cc.get("createdUserId")) || !StringUtils.isEmpty(cc.get("updatedUserId")))
        	description = "This column is a custom field. " + description;
        
        column.setDescription(description);
        
        String primaryOverride = (String) primaryIdOverrides.get(name);
        boolean readOnly;
        // On the leads table, an overridden primary id is writable regardless of the read-only
        // metadata.
        if (StringUtils.isEqual(tableName, HubSpotEndpoints.LEADS_TABLE) && !StringUtils.isEmpty(primaryOverride)) {
        	readOnly = false;
        	column.setAttribute("other:leadAssociationId", primaryOverride);
        }
        else
        	readOnly = StringUtils.toBoolean(cc.get("modificationmetadata.readonlyvalue"), false);
        
        column.readOnly = readOnly;
        // Case-insensitive registration; its result is kept as the column's registered flag.
        column.setNameRegistered(StringUtils.addToSet(uniqueNames, column.getColumnName(), true));
        column.setAttribute("other:calculated", StringUtils.ifEmpty(cc.get("calculated"), "false"));

        column.setAttribute("other:supportsSorting", "true");
        
        // id, and email on contacts, are always unique-valued; other columns take the row's
        // hasUniqueValue, defaulting to false.
        if(isIdColumn(column))
        	column.setAttribute("other:hasUniqueValue", "true");
        else
        	column.setAttribute("other:hasUniqueValue", StringUtils.ifEmpty(cc.get("hasUniqueValue"), "false"));
        
        // Options become label:=value pairs joined by @=, skipping pairs with an empty side or an
        // identical label and value. Example: [{label:High,value:h},{label:Low,value:Low}] gives
        // High:=h. A parse error leaves the attribute unset.
        if(isEnumeration) {
        	String options = cc.get(dropdownOptionsKey);
        	
        	if(!StringUtils.isEmpty(options)) {
        		try {
	        		JsonParser json = new JsonParser();
	            	json.setConfig("StringProcessingOptions=3");
	            	json.setInput(options);
	            	json.parse();
	            	
	            	json.setXPath("/json");
	            	int count = json.getCount();
	            	StringBuilder builder = new StringBuilder();
	            	
	            	// JSON array paths here are 1-based, so the loop runs from 1 to count
	            	// inclusive.
	            	for(int i = 1; i <= count; i++) {
	            		json.setXPath("/json/[" + i + "]/label");
	            		String label = json.getValue();
	            		json.setXPath("/json/[" + i + "]/value");
	            		String value = json.getValue();
	            		
	            		if(!StringUtils.isEmpty(label) && !StringUtils.isEmpty(value) && !label.equals(value)) {
	            			if(builder.length() > 0)
	            				builder.append("@=");
	            			
	            			builder.append(label).append(":=").append(value);
	            		}
	            	}
	            	
	            	if(builder.length() > 0)
	            		column.setAttribute("other:optionvalues", builder.toString());
        		}
        		catch(Exception e) {}
        	}
        }
        
        columns.add(column);
        
        // Registers the underscore form of a v2 name so that its plain-named twin is skipped in
        // addColumns.
        if(name.contains(v2Marker))
        	aliasMap.put(StringUtils.replace(name, v2Marker, "_"), name);
    }
    
    /**
     * True for id in any table, or for email in the contacts table; && binds before ||.
     */
    private boolean isIdColumn(ColumnDefinition column) {
    	return StringUtils.isEqual(tableName, HubSpotEndpoints.CONTACTS_TABLE) && StringUtils.isEqual("email", column.getInternalName()) || 
				StringUtils.isEqual(column.getInternalName(), "id");
    }
    
    /**
     * Builds fixed columns for an association table from its other:associatedTable attribute. When
     * expanded, the attribute holds two table names separated by |, and each gets its own id
     * column.
     */
    protected void addAssociationColumns(boolean expandAssociations) throws ActionException {
    	String associatedTable = tableInfo.getAttribute("other:associatedTable");
    	
    	if(expandAssociations) {
    		String[] tables = StringUtils.split(associatedTable, "|");
    		String associatedTableName = ColumnLookup.getObjectName(schemaClient.getTable(tables[1]));
    		
    		if(StringUtils.isEqual(associatedTableName, "line_items"))
    			associatedTableName = "line items";
    		
    		// Self-associations need distinct names. Example: Contacts|Contacts gives Contacts1Id
    		// and Contacts2Id.
    		if(StringUtils.isEqual(tables[0], tables[1])) {
    			tables[0] = tables[0] + "1";
    			tables[1] = tables[1] + "2";
    		}
			
    		addColumn(StringUtils.replace(tables[0], "__c", "") + "Id", "long", true, false, false, true, true, "", tables[0] + ".Id", tables[0] + " ID", "/from/id", "");
			addColumn(StringUtils.replace(tables[1], "__c", "") + "Id", "long", true, false, false, true, true, "", tables[1] + ".Id", tables[1] + " ID", "/to/id", associatedTableName);
        	addColumn("Type", "string", false, true, false, false, false, "", "", "Type of the association between objects. " +
        			"It can denote either the type of the associated object or a user-defined customized type.", "", "");
    	}
    	else {
	    	// When not expanded, the attribute is used whole as one table name.
	    	addColumn("Id", "long", true, false, false, true, true, "id", associatedTable + ".Id", associatedTable + " ID", "/from/id", "");
	    	addColumn("AssociationId", "long", true, false, false, true, true, "", "", "ID of the object that this " + associatedTable + " object is associated with.", "/to/id", "");
	    	addColumn("Type", "string", true, false, false, true, true, "", "", "Type of the associated object, which can be a contact, deal etc.", "", "");
    	}
    	// HubSpotV4 writes an association with a label: the type id and category of it.
    	if (StringUtils.equalsIgnoreCase(connection.getSchema(), "HubSpotV4")) {
    		addColumn("TypeId", "int", true, false, false, false, false, "", "", "The id of the association type (the label).", "/types[0]/associationTypeId", "");
    		addColumn("Category", "string", true, false, false, false, false, "", "", "The category of the association type: HUBSPOT_DEFINED, USER_DEFINED or INTEGRATOR_DEFINED.", "/types[0]/associationCategory", "");
    	}
    }
    
    /**
     * Note the argument shift: displayPath ends up as the description and sourcePath as references
     * in defineColumn.
     */
    protected void addColumn(String name, String dataType, boolean isKey, boolean readonly, boolean hidden, boolean insertRequired, boolean isPathParameter, String filterName, 
    		String sourcePath, String displayPath, String insertXPath, String toAssociatedTable) {
    	addMirroredColumn(name, dataType, isKey, readonly, hidden, insertRequired, isPathParameter, false, filterName, 
        		sourcePath, displayPath, insertXPath, toAssociatedTable);
    }
    
    protected void addMirroredColumn(String name, String dataType, boolean isKey, boolean readonly, boolean hidden, boolean insertRequired, boolean isPathParameter, boolean mirror, String filterName, 
    		String sourcePath, String displayPath, String insertXPath, String toAssociatedTable) {
    	// Columns defined this way are neither aggregated nor required.
    	defineColumn(name, dataType, isKey, readonly, hidden, insertRequired, isPathParameter, mirror, filterName, 
        		sourcePath, displayPath, insertXPath, toAssociatedTable, false, "", false);
    }
    
    /**
     * Every fixed column passes through here. It is marked standard and stored in fixedColumns,
     * which buildColumns writes before any property column.
     */
    protected void defineColumn(String name, String dataType, boolean isKey, boolean readonly, boolean hidden, boolean insertRequired, boolean isPathParameter, boolean mirror, String filterName, 
    		String sourcePath, String displayPath, String insertXPath, String toAssociatedTable, boolean isAggregated, String aggregateValue, boolean required) {
    	ColumnDefinition column = new ColumnDefinition(name, tableName, connection.getSchema(), connection.getCatalog());
    	
    	column.key = isKey;
    	column.dataType = dataType;
    	column.required = required;
    	column.readOnly = readonly;
    	column.hidden = hidden;
    	column.description = displayPath;
    	column.filterName = filterName;
    	column.references = sourcePath;
    	
    	column.setStandardColumn(true);
    	
    	column.setAttribute("other:insertRequired", StringUtils.fromBoolean(insertRequired));
    	column.setAttribute("other:isPathParameter", StringUtils.fromBoolean(isPathParameter));
    	column.setAttribute("other:insertXPath", insertXPath);
    	column.setAttribute("other:toAssociatedTable", toAssociatedTable);
    	column.setAttribute("other:mirror", StringUtils.fromBoolean(mirror));
    	
    	// The aggregate attribute is set only for aggregated columns.
    	if(isAggregated)
    		column.setAttribute("other:aggregate", aggregateValue);
    	
    	fixedColumns.add(column);
    }
    
    /**
     * Maps the lower-cased table name to the connection property that lists allowed columns.
     * Example: Deals gives DealPropertiesFile; unlisted tables give an empty string.
     */
    private String getPropertiesFile(String table) {
    	String result;
    	
    	switch(StringUtils.toLower(table)) {
    	case "contacts":
    		result = "ContactPropertiesFile";
    		break;
    		
    	case "leads":
    		result = "LeadPropertiesFile";
    		break;
    		
    	case "companies":
    		result = "CompanyPropertiesFile";
    		break;
    		
    	case "tickets":
    		result = "TicketPropertiesFile";
    		break;
    		
    	case "deals":
    		result = "DealPropertiesFile";
    		break;
    		
    	case "quotes":
    		result = "QuotePropertiesFile";
    		break;
    		
    	case "products":
    		result = "ProductPropertiesFile";
    		break;
    		
    	case "orders":
    		result = "OrderPropertiesFile";
    		break;
    		
    	case "lineitems":
    		result = "LineItemPropertiesFile";
    		break;
    	
    	case "feedbacksubmissions":
    		result = "FeedbackSubmissionPropertiesFile";
    		break;
    		
    	case "tasks":
    		result = "TaskPropertiesFile";
    		break;
    		
    	case "emails":
    		result = "EmailPropertiesFile";
    		break;
    		
    	case "meetings":
    		result = "MeetingPropertiesFile";
    		break;
    		
    	case "calls":
    		result = "CallPropertiesFile";
    		break;
    		
    	case "notes":
    		result = "NotePropertiesFile";
    		break;
    		
    	case "goals":
    		result = "GoalPropertiesFile";
    		break;
    		
    	default:
    		result = "";
    		break;
    	}
    	
    	return result;
    }
    
    @Override
    public ColumnDefinition createColumn(ConnectorConfig cc, ColumnDefinition column) throws ActionException {
    	// Registers the name so that later columns see it as taken.
    	StringUtils.addToSet(uniqueNames, column.getColumnName(), true);
    	
    	return super.createColumn(cc, column);
    }
}
