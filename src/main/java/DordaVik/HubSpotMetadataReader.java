/*
 * Builds the table catalog for the metadata read action and commits it onto the ActionRequest.
 * execute collects the built-in HubSpot object types and, when enabled, custom object types and
 * association definitions read row by row through onRow. It then commits one row for each property
 * table, association table, object table, pipeline table and the hidden EventTypes view. The
 * fields carry shared state between these steps, so order matters: types and associations must be
 * gathered and linked before addPropertyTables serializes the association maps and singular list
 * into each association row. Every row passes through addTableWithHidden, which drops it when its
 * kind (view or table) is disabled.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

/**
 * HubSpot schema builder for the metadata read action.
 */
public class HubSpotMetadataReader extends ObjectBatchWriter implements ProcedureHandler, Action
{   
	/**
	 * Set from the request in execute; gates every non-view row in addTableWithHidden and whether
	 * custom objects are fetched at all.
	 */
	private boolean standardEnabled;
    /**
     * Set in execute; gates every view row, including the goal views and the EventTypes view.
     */
    private boolean legacyEnabled;
    private String baseSchemaName;
    private String baseCatalogName;
    /**
     * When true, onRow names custom objects from labels/plural instead of name.
     */
    private boolean useDisplayNames;
    /**
     * Passed to resolveName for every object type whose name gets resolved.
     */
    private boolean useSimpleNames;

    //keeps state between pages that record may show up multiple times but we should only create one table, this is the keys for all the object type tables
    private Hashtable objectTypes;
    /**
     * Chooses between one association table per associated pair and one combined table per object
     * type; it also switches linkAssociations from singular-name keys to object-type keys.
     */
    private boolean expandAssociations2;
    
    /**
     * Seeded in resolveAtomicMode and handed to resolveName, so names resolved later see those
     * resolved earlier; processing order therefore affects the outcome.
     */
    private final HashSet<String> seenPropertyNames = new HashSet<String>();
    
    // This list allows to keep track of associations incoming from differents sides, and avoids having two versions of the association.
    // Ex: if we have {table1_to_table2, table1_to_table3}, if we get an incoming association from table2_to_table1 or from table3_to_table1, they will be discarded.
    private final ArrayList<String> associationKeys = new ArrayList<String>();
    
    // Hashtable of all associations.
	// key: associationName 
	// value : String[] {fromObjectTypeId, toObjectTypeId}
	private final Hashtable associationDefinitions = new Hashtable();
	/**
	 * Maps a directional key (from key, "_to_", to key, "_", suffix) to the association name;
	 * filled by linkAssociations and serialized into each association row.
	 */
	private final Hashtable customAssociationNames = new Hashtable();
	/**
	 * Maps each association name to the key of its attached object type; the last association with
	 * a given name overwrites earlier ones.
	 */
	private final Hashtable customAssociationMaps = new Hashtable();
	/**
	 * Pairs of {object type, singular name} built by sortedPendingKeys before any association
	 * table is added.
	 */
	private final ArrayList<String[]> objectTypeSingulars = new ArrayList<String[]>();

	/**
	 * Returns a new table of the built-in object types keyed by short names, using three
	 * factories; the five-argument crmObject calls pass an extra true for appointments, courses
	 * and listings. The last arguments list the keys of the associated types, or null when there
	 * are none. As a side effect, it adds HubSpotEndpoints.objectTypes to seenPropertyNames.
	 */
	public Hashtable resolveAtomicMode()
    {
    	final Hashtable h = new Hashtable();
    	h.put("goals", HubSpotObjectType.basicObject("goals", "goal_targets", "goal_target", null));
        h.put("feedback_submissions", HubSpotObjectType.basicObject("feedbacksubmissions", "feedback_submissions", "Feedback_Submission", new String[]{"contacts", "tickets"}));
        h.put("users", HubSpotObjectType.basicObject("users", "users", "User", null));
        h.put("contacts", HubSpotObjectType.crmObject("contacts", "contacts", "Contact", new String[]{"companies", "tickets", "deals", "quotes", "tasks", "notes", "meetings", "emails", "calls"}));
        h.put("leads", HubSpotObjectType.crmObject("leads", "leads", "Lead", new String[]{"contacts", "calls", "emails", "meetings", "communications", "companies", "tasks"}));
        h.put("companies", HubSpotObjectType.crmObject("companies", "companies", "Company", new String[]{"contacts", "tickets", "deals", "quotes", "tasks", "notes", "meetings", "emails", "calls"}));
        h.put("tickets", HubSpotObjectType.crmObject("tickets", "tickets", "Ticket", new String[]{"calls", "emails", "meetings", "notes", "tasks"}));
        h.put("deals", HubSpotObjectType.crmObject("deals", "deals", "Deal", new String[]{"contacts", "companies", "tickets", "quotes", "line_items", "tasks", "notes", "meetings", "emails", "calls"}));
        h.put("quotes", HubSpotObjectType.crmObject("quotes", "quotes", "Quote", new String[]{"contacts", "companies", "deals", "line_items"}));
        h.put("products", HubSpotObjectType.crmObject("products", "products", "Product", new String[]{"deals"}));
        h.put("line_items", HubSpotObjectType.crmObject("lineitems", "line_items", "Line_item", new String[]{"deals", "quotes", "invoices"}));
        h.put("communications", HubSpotObjectType.crmObject("communications", "communications", "Communication", null));
        h.put("orders", HubSpotObjectType.crmObject("orders", "orders", "Order", new String[]{"contacts", "companies", "deals", "line_items", "quotes", "tasks", "tickets"}));
        h.put("invoices", HubSpotObjectType.crmObject("invoices", "invoices", "Invoice", new String[]{"line_items"}));
        h.put("services", HubSpotObjectType.crmObject("services", "services", "Service", new String[]{"contacts", "companies", "deals", "tickets"}));
        h.put("subscriptions", HubSpotObjectType.crmObject("subscriptions", "subscriptions", "Subscription", new String[]{"contacts", "companies", "deals", "tickets", "quotes", "invoices"}));
        h.put("appointments", HubSpotObjectType.crmObject("appointments", "appointments", "Appointment", new String[]{"contacts", "companies", "deals", "tickets"}, true));
        h.put("courses", HubSpotObjectType.crmObject("courses", "courses", "Course", new String[]{"contacts", "companies", "deals", "tickets"}, true));
        h.put("listings", HubSpotObjectType.crmObject("listings", "listings", "Listing", new String[]{"contacts", "companies", "deals", "tickets"}, true));
        h.put("tasks", HubSpotObjectType.engagementObject("tasks", "tasks", "Task", "EngagementsTasks"));
        h.put("emails", HubSpotObjectType.engagementObject("emails", "emails", "Email", "EngagementsEmails"));
        h.put("meetings", HubSpotObjectType.engagementObject("meetings", "meetings", "Meeting", "EngagementsMeetings"));
        h.put("calls", HubSpotObjectType.engagementObject("calls", "calls", "Call", "EngagementsCalls"));
        h.put("notes", HubSpotObjectType.engagementObject("notes", "notes", "Note", "EngagementsNotes"));
        h.put("postal_mail", HubSpotObjectType.engagementObject("postalmails", "postal_mail", "Postal_mail", "PostalMails"));        
        
        // Keep track of the object properties already used.
		seenPropertyNames.addAll(StringUtils.asList(HubSpotEndpoints.objectTypes));
        return h;
    }
    
    /**
     * Runs the whole build: read the enabled flags, configure, load settings, build objectTypes,
     * optionally fetch custom objects and link associations, collect singulars, then add property
     * tables. For the "HubSpotV4" schema it stops there; otherwise it goes on to object tables,
     * pipeline tables and the hidden EventTypes view.
     */
    @Override
    public void execute(ActionRequest actionRequest) throws ActionException
    {    	
    	this.standardEnabled = ColumnLookup.isStandardEnabled(actionRequest);
        this.legacyEnabled = ColumnLookup.isLegacyEnabled(actionRequest);

        // If both are disabled, we don't need to create anything
        if (!this.standardEnabled && !this.legacyEnabled)
            return;

    	// Must run before connectionSettings is read on the following lines.
    	configure(actionRequest);
    	this.baseSchemaName = connectionSettings.getSchema();
    	this.baseCatalogName = connectionSettings.getCatalog();
		this.useDisplayNames = connectionSettings.getBoolean("UseDisplayNames", false);
		this.useSimpleNames = connectionSettings.getBoolean("UseSimpleNames", false);
		this.expandAssociations2 = connectionSettings.getBoolean("ExpandAssociations", false);
		
		// Must come before configureRecordRequest, because onRow adds custom types to this table
		// and skips keys already present.
		this.objectTypes = resolveAtomicMode();
			
		// Put all the objects and links for associations in the right buckets, before adding tables.
		if (connectionSettings.getBoolean("IncludeCustomTables", true) && this.standardEnabled)
	    {
        	// A request is sent to HubSpot to retrieve all the objects types available.
    		configureRecordRequest(actionRequest);  
            // Links associations to tables.
            linkAssociations();   
	    }
 		 		
		// Collect the singular names of the object types.
		sortedPendingKeys();
		
		// Adds Properties Tables.
 		addPropertyTables(this.objectTypes, actionRequest);           
		
      	// The remaining tables are not added for the "HubSpotV4" schema
		if (StringUtils.areEqual(this.baseSchemaName, "HubSpotV4"))
		    return;
		
 		// Adds remaining objects and tables.
 		addObjectTables(this.objectTypes, actionRequest);        
 		// Adds links tables (Pipelines).  
 	    addPipelineTables(this.objectTypes, actionRequest);
 	    // Adds the hidden EventTypes table.
		setBatchSize(actionRequest);
    }
    
    /**
     * Adds the hidden EventTypes view.
     * @param a
     * @throws ActionException
     */
    private void setBatchSize(ActionRequest a) throws ActionException
    {
    	// Commits the hidden EventTypes row as a view with projection support, so it appears only
    	// when legacy views are enabled.
    	this.addTableWithHidden(a, "EventTypes", "", "/json/eventTypes", "", "Returns the event types in HubSpot.", false, "VIEW", true, "", "", "EventTypes", "", false, false, false, true);
    }
    
    /**
     * For every type whose key is in skipFallback, and for every custom type, adds a Pipelines
     * table and a PipelineStages table in sorted key order.
     */
    private void addPipelineTables(Hashtable h, ActionRequest a) throws ActionException
	{
	    final String[] sortedObjectTypeIds = StringUtils.sortedKeys(h, true);
	    final String[] pipelineTables = new String[]{"Pipelines", "PipelineStages"};
	    // Keys matched here are named after the singular name instead of the table name.
	    final String[] skipFallback = new String[]{HubSpotEndpoints.CONTACTS_TABLE, "Companies","Appointments","Listings","Services","Courses"};

		for (String tableName : sortedObjectTypeIds)
		{
			final HubSpotObjectType o = (HubSpotObjectType)h.get(tableName);
			
			if (StringUtils.arrayContains(skipFallback, tableName, true) || o.isCustom())
			{
				for (String pipelineTable : pipelineTables)
				{
					// Pipelines reads only /json/results; PipelineStages also repeats over
					// /json/results/stages.
					final String pipelineSelectXpath = StringUtils.areEqual("Pipelines", pipelineTable) ? "/json/results" : "/json/results, /json/results/stages";
				    // The name is the singular or table name plus "Pipelines" or "PipelineStages",
				    // with every "__c" removed.
				    this.addTable(a, StringUtils.replaceAll(StringUtils.arrayContains(skipFallback, tableName, true) ? o.getSingularName() + pipelineTable : o.getTableName() + pipelineTable, "__c", ""), "/json/", pipelineSelectXpath, "", pipelineTable + " of " + o.getTableName() + " in HubSpot.", false, pipelineTable, false, o.getObjectType(), o.getSingularName(), "", "", false, o.isCustom(), o.isReferencedByObjectTypeIdOnly());   
				}			
			}
		}
	}
	
    /**
     * Fills objectTypeSingulars in sorted key order, so the serialized list is stable from run to
     * run.
     */
    private void sortedPendingKeys()
    {
    	for (String key : StringUtils.sortedKeys(this.objectTypes, true))
    	{
    		final HubSpotObjectType o = (HubSpotObjectType)this.objectTypes.get(key);
    		
    		// Property-table types are skipped; the line_items object type is stored as "line
    		// items" with a space.
    		if (!StringUtils.containsEntry(new String[]{"properties_history", "properties_group", "properties"}, o.getTableType()))
    			this.objectTypeSingulars.add(new String[]{StringUtils.areEqual("line_items", o.getObjectType()) ? "line items" : o.getObjectType(), o.getSingularName()});
    	}
    }
    
    private String[] listCustomObjectNames(Hashtable h)
    {
    	ArrayList list = new ArrayList();
    	Enumeration en = h.keys();
    	
    	while (en.hasMoreElements())
    	{
    		HubSpotObjectType o = (HubSpotObjectType)h.get((String)en.nextElement());
    		
    		// Collects the singular names of types referenced only by their object type id; key
    		// order is that of the Hashtable enumeration.
    		if (o.isReferencedByObjectTypeIdOnly())
    			list.add(o.getSingularName());
    	}
    	
    	// addObjectTables uses these to set the referenced-by-id flag for each matching table
    	// name.
    	return StringUtils.toStringArray((List)list);
    }
	
    /**
     * Adds each standardObjectNames entry as a table and each goalObjectNames entry as a view; the
     * view rows are added only when legacyEnabled is true.
     */
    private void addObjectTables(Hashtable h,  ActionRequest a) throws ActionException
    {
        final String[] customObjectsTables = listCustomObjectNames(h);
        final String selectXpath = "/json/results";

        if (this.standardEnabled)
            for (String tableName : standardObjectNames)
                this.addTable(a, tableName, "/json/", selectXpath, "=, !=, >, <, >=, <=", "Retrieve the available " + tableName + " in HubSpot.", false, "properties", false, "", "", "", "", false, false, StringUtils.isOneOf(tableName, customObjectsTables));
        
        // These tables are added as views.
        if (this.legacyEnabled)
            for (String tableName : goalObjectNames)
                this.addTable(a, tableName, "/json/", selectXpath, "=, !=, >, <, >=, <=", "Retrieve the available " + tableName + " in HubSpot.", false, "properties", true, "", "", "", "", false, false, StringUtils.isOneOf(tableName, customObjectsTables));
    }
    
    private void addPropertyTables(Hashtable h, ActionRequest a) throws ActionException
    {
		// Sorted keys fix both the order of the rows and the order in which resolveName sees
		// names.
		final String[] sortedObjectTypeIds = StringUtils.sortedKeys(h, true);
		
		for (String tableName : sortedObjectTypeIds)
		{
			// Resolved before the row is built, so the label and table name used below are already
			// made unique.
			final HubSpotObjectType o = (HubSpotObjectType)h.get(tableName);

			//if we have object with same name get uniquify to add suffix
			o.resolveName(this.seenPropertyNames, this.useSimpleNames);
			
		    // Uses the label when it is not empty, otherwise the table name; this row carries the
		    // IN and IS operators and projection support.
		    this.addTable(a, StringUtils.firstNonEmpty(o.getLabel(), o.getTableName()), "/json/properties/", "/json/results, /json/results/properties", "=, !=, >, <, >=, <=, IN, IS", "Retrieve the available " + o.getTableName() + " in HubSpot.", true, o.getTableType(), o.isView(), o.getObjectType(), o.getSingularName(), o.getObjectType(), "", true, o.isCustom(), o.isReferencedByObjectTypeIdOnly());
		
		    if (o.getAssociatedTypes().size() != 0)
			{ 
					// Expanded mode adds one table per associated type; otherwise a single
					// association table covers all of this type's associations.
					if (this.expandAssociations2)
					{
						for (String toTableId : o.getAssociatedTypes())
						{	
							// Associated types are looked up by the same keys that
							// linkAssociations stored through addAssociation.
							HubSpotObjectType toTable = (HubSpotObjectType)this.objectTypes.get(toTableId);
							
							// Resolve the name of the associated table.
							toTable.resolveName(this.seenPropertyNames, this.useSimpleNames);
														
							// Both directions of the pair, lowercased; for singular names X and Y
							// these are "x_to_y" and "y_to_x".
							String[] associationPairKeys = new String[]{o.getSingularName().toLowerCase() + "_to_" + toTable.getSingularName().toLowerCase(), toTable.getSingularName().toLowerCase() + "_to_" + o.getSingularName().toLowerCase()};
							
							// Avoid duplicates by seeing if one exists in the list already
							if ((this.associationKeys.contains(associationPairKeys[0]) == false) && (this.associationKeys.contains(associationPairKeys[1]) == false))
							{
								// Only the forward key is stored, but both directions are checked
								// above, so when Y is processed later, its "y_to_x" table is
								// skipped.
								this.associationKeys.add(associationPairKeys[0]);							
								
								// For table names Foo__c and Bar this gives
								// "FooToBarAssociations".
								final String tableNameSuffix = StringUtils.replaceAll(o.getTableName(), "__c", "") + "To" + StringUtils.replaceAll(toTable.getTableName(), "__c", "") + "Associations";
								// Uses the custom association name stored under the exact pair key
								// if there is one, otherwise the pair key itself.
								String finalKey = this.customAssociationNames.containsKey(associationPairKeys[0]) ? (String)this.customAssociationNames.get(associationPairKeys[0]) : associationPairKeys[0];
								
								// Context values are put on the request just before the row is
								// committed, so they go with this association row.
								this.setAssociationContext(a, toTableId);
								// The associated table field carries "fromLabel|toLabel"; the row
								// is custom if either side is custom.
								this.addTable(a, tableNameSuffix, "/json/", "/json, /json/results, /json/results/associations", "", "Retrieve the IDs of all the " + toTable.getTableName() + " objects associated to specific " + o.getTableName() + " objects in HubSpot.", false, "associations", false, o.getObjectType(), o.getSingularName(), finalKey, o.getLabel() + "|" + toTable.getLabel(), false, o.isCustom() || toTable.isCustom(), o.isReferencedByObjectTypeIdOnly());
							}
						}
					}
					else
					{
					    // Custom types use their table name without "__c"; others use the singular
					    // name with underscores removed, so a singular name Line_item gives
					    // "LineitemAssociations".
					    String tableNameSuffix = (o.isCustom() ? StringUtils.replaceAll(o.getTableName(), "__c", "") : StringUtils.replaceAll(o.getSingularName(), "_", "")) + "Associations";
						this.setAssociationContext(a, o.getAssociationIds());
						this.addTable(a, tableNameSuffix, "/json/", "/json, /json/results, /json/results/associations", "", "Retrieve the IDs of all the objects associated to specific " + o.getTableName() + " objects in HubSpot.", false, "associations", false, o.getObjectType(), o.getSingularName(), tableNameSuffix, o.getTableName(), false, o.isCustom(), o.isReferencedByObjectTypeIdOnly());
					}
				}
		}
    }
    
    /**
     * Serializes the two association maps and the singular list, and sets the association ids for
     * the next committed row.
     */
    private void setAssociationContext(final ActionRequest a, final String associationIds) throws ActionException
    {
    	a.put("other:customAssociationNameMaps", joinMap(this.customAssociationNames));
		a.put("other:customAssociationMaps", joinMap(this.customAssociationMaps));
		a.put("other:objectTypeSingularMap", joinNestedList(this.objectTypeSingulars));
		a.put("other:associations", associationIds);
    }
    
    /**
     * Same as addTableWithHidden with the row visible.
     */
    private void addTable(ActionRequest a, String tableName, String referenceXpath, String selectXpath, String operators, String description, boolean objectsApiTable, String type, boolean isView, String objectName, String QueryParamValue, String customAssociationsName, String associationIds, boolean isProjectionReferenceEnabled, boolean isCustomObject, boolean associatedTableReferencedByObjectTypeIdOnly) throws ActionException
    {
    	this.addTableWithHidden(a, tableName, referenceXpath, selectXpath, operators, description, objectsApiTable, type, isView, objectName, QueryParamValue, customAssociationsName, associationIds, isProjectionReferenceEnabled, isCustomObject, associatedTableReferencedByObjectTypeIdOnly, false);
    }
    
    private void addTableWithHidden(ActionRequest a, String tableName, String referenceXpath, String selectXpath, String operators, String description, boolean objectsApiTable, String type, boolean isView, String objectName, String QueryParamValue, String customAssociationsName, String associationIds, boolean isProjectionReferenceEnabled, boolean isCustomObject, boolean associatedTableReferencedByObjectTypeIdOnly, boolean isHidden) throws ActionException
    {
        // Returns without committing when a view is asked for while legacy is off, or a table
        // while standard is off.
        if (!(isView && this.legacyEnabled || !isView && this.standardEnabled))
            return;
		
    	a.put("TableName", tableName);
		a.put("BaseSchemaName", this.baseSchemaName);
		a.put("BaseCatalogName", this.baseCatalogName);
		//HubSpot specific
		a.put("other:insertXPath", referenceXpath);
		a.put("other:selectXPaths", selectXpath);			
		a.put("other:isObjectsApiTable", StringUtils.toBooleanString(objectsApiTable));
		a.put("Description", description);
		a.put("other:objectTypeSingular", QueryParamValue);
		a.put("other:objectType", objectName);
		a.put("other:hubspottabletype", type);
		a.put("other:internalName", customAssociationsName);

    	// Views are marked read-only in all three capability flags; tables get all three as true.
    	a.put("TableType", isView ? "VIEW" : "TABLE");
    	a.put("IsInsertable", isView ? "false" : "true");
    	a.put("IsUpdateable", isView ? "false" :"true");
    	a.put("IsDeletable", isView ? "false" : "true");
    	// The standard-table flag is the inverse of isCustomObject.
    	a.put("IsStandardTable", isCustomObject ? "false" : "true");

    	a.put("other:associatedTable", associationIds); 
		a.put("other:isReferencedByObjectTypeIdOnly", StringUtils.toBooleanString(associatedTableReferencedByObjectTypeIdOnly));
		a.put("other:supportedoperators", operators);
		a.put("other:supportsProjection", StringUtils.toBooleanString(isProjectionReferenceEnabled));  
		
		a.put("IsHidden", StringUtils.toBooleanString(isHidden)); 

		// Commits the values put above as one catalog row; every later row sets these keys again
		// before its own commit.
		a.commitRow();
    }
    
	/**
	 * Sends a custom request to make a rest call to HubSpot to retrieve all the available objects.
	 * @param a
	 * @throws ActionException
	 */
    private void configureRecordRequest(ActionRequest a) throws ActionException
	{			
		// Both repeat paths below are in use, so each custom object shows up once for each of its
		// associations.
		requestSettings.set("GetAllRepeatElementTags", "false");
		requestSettings.add("repeatelementxpath", "/json/results");
		requestSettings.add("repeatelementxpath", "/json/results/associations");
		// Names and paths are added in matching order, so each element name pairs with the path
		// added right after it; reordering these calls would mismatch the fields read in onRow.
		requestSettings.add("elementname", "tableFullyQualifiedName");
		requestSettings.add("elementpath", "/json/results/fullyQualifiedName");
		requestSettings.add("elementname", "tableInternalName");
		requestSettings.add("elementpath", "/json/results/labels/plural");
		requestSettings.add("elementname", "tableName");
		requestSettings.add("elementpath", "/json/results/name");
		requestSettings.add("elementname", "tableObjectTypeId");
		requestSettings.add("elementpath", "/json/results/objectTypeId");
		requestSettings.add("elementname", "associationName");
		requestSettings.add("elementpath", "/json/results/associations/name");
		requestSettings.add("elementname", "associationFromObjectTypeId");
		requestSettings.add("elementpath", "/json/results/associations/fromObjectTypeId");
		requestSettings.add("elementname", "associationToObjectTypeId");
		requestSettings.add("elementpath", "/json/results/associations/toObjectTypeId");
		// Builds the CustomObjects URL for the current schema.
		requestSettings.set("url", HubSpotEndpoints.buildUrlForTable("CustomObjects", null, OperationType.SELECT, connectionSettings.getSchema()));
		requestSettings.set("requesttype", "GET");

		// Each returned record is passed back to processEntityRecord.
		a.execute(new ErrorResponseHandler(a), this.requestSettings, this);		
	}
	
    @Override
    public void onRow(ConnectorConfig d) throws ActionException 
	{  
		// The fully qualified name serves as the key of each custom type in objectTypes.
		final String tableFullyQualifiedName = d.getValue("tableFullyQualifiedName");
		
		// The same object repeats on each association row, so the type is created only the first
		// time; later rows only add associations.
		if (!this.objectTypes.containsKey(tableFullyQualifiedName))
		{
			final String tableName = d.getValue("tableName");
			final String internalName = d.getValue("tableInternalName");
			final String objectTypeId = d.getValue("tableObjectTypeId");
			
			// Lowercased: with useDisplayNames the labels/plural value is used, otherwise the name
			// value.
			final String selectedName = (this.useDisplayNames ? internalName : tableName).toLowerCase();

			this.objectTypes.put(tableFullyQualifiedName, HubSpotObjectType.customObject(selectedName, tableFullyQualifiedName, tableFullyQualifiedName, objectTypeId));
		}

		// Runs for every row, whether or not the type was new.
		this.processAssociationRecord(d);
	}
 
	private void processAssociationRecord(ConnectorConfig d) throws ActionException 
	{
		final String associationName = d.getValue("associationName");

		// Rows with no association name are ignored, and the first definition for a name wins.
		if (!StringUtils.isNullOrEmpty(associationName) && !this.associationDefinitions.containsKey(associationName))
		{
			this.associationDefinitions.put(associationName, new String[]{d.getValue("associationFromObjectTypeId"), d.getValue("associationToObjectTypeId")});
		}
	}

	/**
	 * This method links association tables to tables.
	 */
	private void linkAssociations()
	{
		// Sorted so that, for a repeated association name, the overwrite order in
		// customAssociationMaps is fixed.
		final String[] sortedAssociationNames = StringUtils.sortedKeys(this.associationDefinitions, true);
		
		for (String associationName : sortedAssociationNames)	
		{
			final String[] associationObjects = (String[])this.associationDefinitions.get(associationName);
			// Returns null unless both object type ids match known types; such associations are
			// dropped.
			HubSpotObjectType[] pair = findObjectPair(associationObjects[0],associationObjects[1]);

			if (pair != null)
			{
				HubSpotObjectType objectType = pair[0];
				HubSpotObjectType attachedObjectType = pair[1];
				
				// A self-association is added to the type's own list only once, and its reverse
				// name entry is skipped.
				boolean sameTable = StringUtils.areEqual(objectType.getTableName(), attachedObjectType.getTableName());
							
				objectType.addAssociation(attachedObjectType.getObjectType());
									
				if (!sameTable)
					attachedObjectType.addAssociation(objectType.getObjectType());

				// Expanded mode keys on the object type and other modes key on the singular name,
				// both lowercased, to match how addPropertyTables builds its pair keys.
				String objectTypeKey = this.expandAssociations2 ? objectType.getObjectType().toLowerCase() : objectType.getSingularName().toLowerCase();
				String attachedObjectTypeKey = this.expandAssociations2 ? attachedObjectType.getObjectType().toLowerCase() : attachedObjectType.getSingularName().toLowerCase();
				
				// Names of the form "…_to_…" use the attached key as the suffix. With keys x and
				// y, "x_to_y" stores "x_to_y_y" and "y_to_x_y", while a name "link" stores
				// "x_to_y_link".
				String customAssociationName = associationName.contains("_to_") ? attachedObjectTypeKey: associationName;

				// Register the name in both directions, unless both sides are the same table.
				this.customAssociationNames.put(objectTypeKey + "_to_" + attachedObjectTypeKey + "_" + customAssociationName, associationName);
				
				if (!sameTable)
					this.customAssociationNames.put(attachedObjectTypeKey + "_to_" + objectTypeKey + "_" + customAssociationName, associationName);
				
				// Map the association name to the attached object type key.
				this.customAssociationMaps.put(associationName, attachedObjectTypeKey);
			}		
		}
	}
	
	/**
	 * Looks up the object types with the two given object type ids.
	 * @param selectedObjectTypeKey 
	 * @param attachedObjectTypeKey 
	 * @return both object types, or null unless both are found.
	 */
	private HubSpotObjectType[] findObjectPair(String selectedObjectTypeKey, String attachedObjectTypeKey)
	{
		// Scans every type once and matches both ids in the same pass; when the ids are equal,
		// both sides are the same object.
		HubSpotObjectType sourceTable = null;
		HubSpotObjectType targetTable = null;

		Enumeration en = this.objectTypes.keys();
		
		while(en.hasMoreElements() )
		{
			HubSpotObjectType selinkObject = (HubSpotObjectType)this.objectTypes.get(en.nextElement());
		
			if(StringUtils.areEqual(selinkObject.getObjectTypeId(), selectedObjectTypeKey))
				sourceTable = selinkObject;
			
			if(StringUtils.areEqual(selinkObject.getObjectTypeId(), attachedObjectTypeKey))
				targetTable = selinkObject;
			
			// Returns as soon as both are found; later matches for the same id are not considered.
			if(!(sourceTable == null) && !(targetTable == null))
				return new HubSpotObjectType[]{sourceTable, targetTable};
		}

		return null;	
	}
	
    @Override
    public String getName() 
	{
		return null;
	}
}
