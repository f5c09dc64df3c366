package DordaVik;

import java.util.ArrayList;

/**
 * Table provider for associations.
 * This provider reads the associations between objects (ex. Company to Contact) and writes them out in a fixed format.
 * The below properties from the request are used during processing.
 *    transform:tableName  the name of the table requested
 *    ExpandAssociations   if true, the ID columns are read from the table definition
 */
public class AssociationsTable extends TableProvider
{
	/** the provider context */
	private ProviderContext context = null;
	/** table object */
	private String tableName;
	/** ID column to read in associations for a particular table */
	private String objectIdColumn;
	/** ID column to read in objects associated to objectIdColumn */
	private String associationIdColumn;
	/** the table to pull objects from for associationIdColumn */
	private String associatedTable;
	/** map names to singular */
	private ArrayList<String[]> fixedAssociations = new ArrayList<String[]>();
	/** used by hasAssociations, true if working with an association table */
	private boolean isAssociations = false;
	/** if true, read the ID column names from the table definition */
	private boolean expandAssociations = false;
	/** true when the schema is HubSpotV4 */
	private boolean isHubSpotV4 = false;
	/** list of links requested for the current request to prevent duplicate requests */
	private final ArrayList<String> requestedLinks = new ArrayList<String>();
	/** page provider */
	private PageProvider pageProvider;
	
	/**
	 * determines if a particular table definition is for an associations table
	 * @param definition the table definition
	 * @return true if an associations table
	 */
	static public boolean isAssociationsTable(final TableDefinition definition)
	{
		return (definition != null) && StringUtils.equalsText(definition.getAttribute("other:hubspottabletype"), "associations");
	}
	
	/**
	 * configure the provider
	 */
	@Override
	public void configure(ProviderContext provider) throws ActionException
	{
		context = provider;
		tableName = provider.getProperty("transform:tableName");
		// CustomObjectAssociations ends in "associations" but is excluded by name, so it is not
		// handled as an association table here.
		isAssociations = StringUtils.endsWithText(tableName, "associations", true) && !StringUtils.equalsText(tableName, "CustomObjectAssociations");
		
		isHubSpotV4 = StringUtils.equalsText(provider.getProperty("schema"), "HubSpotV4");
		if (isAssociations)
		{
			expandAssociations = StringUtils.parseBoolean(provider.getProperty("ExpandAssociations"), false);
			fixedAssociations = buildAssociationMap(provider);
			// When expansion is off the fixed "Id" and "AssociationId" columns are used and
			// associatedTable stays null.
			if (expandAssociations)
				resolveIdColumns();
			else
			{
				objectIdColumn = "Id";
				associationIdColumn = "AssociationId";
			}
		}
	}
	
	/**
	 * determines whether or not the table is an associations table
	 * @return true if an associations table
	 */
	@Override
	public boolean hasAssociations()
	{
		return isAssociations;
	}
	
	/**
	 * reads in the associations for the current batch of objects
	 */
	@Override
	public void fetchRows(ValueSet parameters) throws ActionException
	{		
		ValueSet finalValues = context.createValues();
		// Case-insensitive lookup is needed because the results are read with both "typeid" and
		// "typeId" keys.
		finalValues.setCaseInsensitive(true);
		StringUtils.copyValues(parameters, finalValues, false);
		
		if (pageProvider == null)
			pageProvider = (PageProvider)context.getObject("pageprovider");
		// Only values containing "hubapi" are treated as queued association links; any other
		// paging value falls through to the normal scan of the object batch.
		if (StringUtils.containsText(parameters.get("rows@next"), "hubapi", true))
		{
			String[] value = StringUtils.split(parameters.get("rows@next"), "|");
			// A next link queued by followNextLink carries five pipe-separated parts: the link
			// itself, then the primary id value, the id column, the associated id column and the
			// singular name, so indexes 1 to 4 are always read; a link with fewer parts throws an
			// index exception.
			writeAssociationResults(finalValues, value[1], value[2], value[3], value[4]);
		}
		else
		{
			// update pages
			if (!StringUtils.isEmpty(parameters.get("NextOffset")))
				queueLink(parameters.get("NextOffset"));
			
			// check if we have any object/record specific data
			boolean objectReporting = !StringUtils.isEmpty(context.getProperty("specificAssociationsSelect"));
		
			// object specific associations
			if (objectReporting)
				collectAssociations(finalValues, associatedTable, "", objectReporting);
			else
			{
				for (String[] mapting: fixedAssociations)
					collectAssociations(finalValues, mapting[0], mapting[1], false);
			}
		}
		// The page provider is fetched again in case it was still unavailable when this call
		// started.
		if (pageProvider == null)
			pageProvider = (PageProvider)context.getObject("pageprovider");
	}
	
	/** table supports paging */
	@Override
	public boolean supportsPaging()
	{
		return true;
	}
	
	/**
	 * parse out the association data for the specific object and pass along to write to the table
	 * @param parameters the current batch of object results
	 * @param object the current object
	 * @param name the name of the table for singular associations
	 * @param objectReporting whether this method is handling object specific associations
	 */
	private void collectAssociations(ValueSet parameters, String object, String name, boolean objectReporting) throws ActionException
	{
		int x = 0;
		ArrayList<AssociationRecord> associations = new ArrayList<AssociationRecord>();
		if (objectReporting)
		{
			// scan
			String value = "associationtypes.";
			String id = context.getProperty("specificAssociationsSelectID");
			name = context.getProperty("specificAssociationsSelectType");
			String relationship = parameters.get("toobjectid");
			
			// The loop tests "typeid" in lowercase while the body reads "typeId"; the ValueSet was
			// made case-insensitive in fetchRows, so both names resolve to the same entry.
			while (parameters.get(value + x + ".typeid") != null)
			{
				String typeId = parameters.get(value + x + ".typeId");
				String labelS = parameters.get(value + x + ".label");
				String t = parameters.get(value + x + ".type");
				String cat = parameters.get(value + x + ".category");
				
				if (isHubSpotV4)
					addAssociation(associations, new AssociationRecord(objectIdColumn, id, associationIdColumn, relationship, name, t, typeId, labelS, cat));
				else
					addAssociation(associations, new AssociationRecord(objectIdColumn, id, associationIdColumn, relationship, name, t, null));
				x++;
			}
		}
		else
		{
			// scan
			String value = object + ".results.";
			while(parameters.get(value + x +".id") != null)
			{
				// Every association in this branch takes the owning object's id from the top-level
				// "id" value, not from the indexed result entry.
				String id = parameters.get("id");
				String relationship = parameters.get(value + x +".id");
				String t = parameters.get(value + x +".type");
				addAssociation(associations, new AssociationRecord(objectIdColumn, id, associationIdColumn, relationship, name, t, null));
				x++;
			}
		}
		
		writeAssociationRows(associations, context);
		// Paging is only followed when at least one result was read, so an empty batch never
		// queues another request.
		if (x > 0)
			followNextLink(parameters, object, parameters.get("id"), objectIdColumn, associationIdColumn, name);
	}
	
	/**
	 * write out the association batch results and queue the next link if one exists
	 * @param parameters the parameters holding the resultset data
	 * @param primary the primary id value
	 * @param id the column name for the primary id
	 * @param sourceIdName the column name for the associated id
	 * @param singularName the object singular name that is associated with the id
	 */
	private void writeAssociationResults(ValueSet parameters, String primary, String id, String sourceIdName, String singularName) throws ActionException
	{
		int x = 0;
		while (parameters.get("results." + x + ".id") != null)
		{
			// write out record
			context.setColumn(id, primary);
			context.setColumn(sourceIdName, parameters.get("results." + x + ".id"));
			context.setColumn("Type", singularName);
			context.setColumn("Category", parameters.get("results." + x + ".category"));
			context.writeRow();
			x++;
		}
		
		// check to see if we need to make more requests for this object
		if (x > 0)
			followNextLink(parameters, "", primary, id, sourceIdName, singularName);
	}
	
	private void followNextLink(ValueSet parameters, String name, String primary, String id, String sourceIdName, String associationIdName) throws ActionException
	{
		// check for a nextlink, and if found, queue it up
		String next = parameters.get((StringUtils.isEmpty(name) ? "": name + ".") + "paging.next.link");
		if (!StringUtils.isEmpty(next))
			queueLink(next + "|" + primary + "|" + id + "|" + sourceIdName + "|" + associationIdName);
	}
	
	private void resolveIdColumns() throws ActionException
	{
		final String[] processedCols = new String[] { "TypeId", "Category", "Type", "TypeLabel" };
		for (final ColumnDefinition col : TableSchemas.getTable(context, tableName).getColumns())
		{
			// unmanaged columns only if expand associations
			if (!StringUtils.arrayContains(processedCols, col.getName()))
			{
				if (StringUtils.isEmpty(col.getAttribute("other:toAssociatedTable")))
					objectIdColumn = col.getName();
				else
				{
					associationIdColumn = col.getName();
					associatedTable = col.getAttribute("other:toAssociatedTable");
				}
			}
		}
	}
	
	private void queueLink(String link)
	{
		// The same link can be reached from several rows or pages; queueing it once keeps the page
		// provider from fetching it twice.
		if (!requestedLinks.contains(link))
		{
			requestedLinks.add(link);
			pageProvider.addPage(link);
		}
	}
	
	/**
	 * write the association data into the result set
	 * @param associations the list of association data to write out
	 * @param provider the provider context
	 */
	static void writeAssociationRows(final ArrayList<AssociationRecord> associations, final ProviderContext provider) throws ActionException
	{
		// Every call starts a new row set, even when the list is empty.
		provider.startRows(null);
		for (AssociationRecord aid : associations)
		{
			provider.setColumn(aid.sourceColumn, aid.sourceId);
			provider.setColumn(aid.targetColumn, aid.targetId);
			provider.setColumn("TypeLabel", aid.label);
			if (!StringUtils.isEmpty(aid.singularName))
				provider.setColumn("Type", (aid.type.contains("_to_") || StringUtils.isEmpty(aid.type)) ? aid.singularName : aid.type);
			provider.setColumn("TypeId", aid.typeId);
			if (!StringUtils.isEmpty(aid.category))
				provider.setColumn("Category", aid.category);
			
			provider.writeRow();
		}
	}
	
	/**
	 * add an association to the list
	 * @param list the list of current associations
	 * @param add the new association to attempt to add
	 */
	static void addAssociation(final ArrayList<AssociationRecord> list, AssociationRecord add)
	{
		// check if an equal association is already on the list
		AssociationRecord current = null;
		// The index is kept so a replacement stays at the same position in the list and the row
		// order does not change.
		int x = -1;
		for (int y = 0; y < list.size(); y++)
		{
			AssociationRecord search = list.get(y);
			if (search.equals(add))
			{
				current = search;
				x = y;
				break;
			}
		}
		
		// Two equal records are both kept when neither is a default, so distinct labels survive; a
		// non-default record replaces a default one in place, and a default arriving after a
		// non-default one is dropped.
		if (current == null || (!current.isDefault && !add.isDefault))
			list.add(add);
		else if (current.isDefault && !add.isDefault)
			list.set(x, add);
	}
	
	/**
	 * build a map of association tables and their associated objects
	 * @param request the request parameters used to build the map data
	 * @return the association map
	 */
	private ArrayList<String[]> buildAssociationMap(ProviderContext request) throws ActionException
	{
		final ArrayList<String[]> mapping = new ArrayList<String[]>();
		
		mapping.add(new String[] { "abandoned carts", "Abandoned_cart" });
		mapping.add(new String[] { "appointments", "Appointment" });
		mapping.add(new String[] { "approvals", "Approval" });
		mapping.add(new String[] { "attributions", "Attribution" });
		mapping.add(new String[] { "carts", "Cart" });
		mapping.add(new String[] { "commerce_payments", "Commerce_payment" });
		mapping.add(new String[] { "contact create attributions", "Contact_create_attribution" });
		mapping.add(new String[] { "contact signers", "Contact_signer" });
		mapping.add(new String[] { "contents", "Content" });
		mapping.add(new String[] { "conversations", "Conversation" });
		mapping.add(new String[] { "conversation sessions", "Conversation_session" });
		mapping.add(new String[] { "countersigners", "Countersigner" });
		mapping.add(new String[] { "courses", "Course" });
		mapping.add(new String[] { "data privacy consents", "Data_privacy_consent" });
		mapping.add(new String[] { "data privacy requests", "Data_privacy_request" });
		mapping.add(new String[] { "deal create attributions", "Deal_create_attribution" });
		mapping.add(new String[] { "deal registrations", "Deal_registration" });
		mapping.add(new String[] { "deal splits", "Deal_split" });
		mapping.add(new String[] { "discount codes", "Discount_code" });
		mapping.add(new String[] { "discounts", "Discount" });
		mapping.add(new String[] { "engagements", "Engagement" });
		mapping.add(new String[] { "fees", "Fee" });
		mapping.add(new String[] { "form submission inbounddb", "Form_submission_inbounddb" });
		mapping.add(new String[] { "invoices", "Invoice" });
		mapping.add(new String[] { "listings", "Listing" });
		mapping.add(new String[] { "marketing event attendances", "Marketing_event_attendance" });
		mapping.add(new String[] { "marketing sms", "Marketing_sms" });
		mapping.add(new String[] { "meeting events", "Meeting_event" });
		mapping.add(new String[] { "partner accounts", "Partner_account" });
		mapping.add(new String[] { "partner clients", "Partner_client" });
		mapping.add(new String[] { "payment links", "Payment_link" });
		mapping.add(new String[] { "payment schedule installments", "Payment_schedule_installment" });
		mapping.add(new String[] { "payment schedules", "Payment_schedule" });
		mapping.add(new String[] { "portal object sync messages", "Portal_object_sync_message" });
		mapping.add(new String[] { "primary companies", "Primary_company" });
		mapping.add(new String[] { "primary contacts", "Primary_contact" });
		mapping.add(new String[] { "primary deals", "Primary_deal" });
		mapping.add(new String[] { "prospecting agent contact assignments", "Prospecting_agent_contact_assignment" });
		mapping.add(new String[] { "quote_fields", "Quote_field" });
		mapping.add(new String[] { "quote templates", "Quote_template" });
		mapping.add(new String[] { "sales tasks", "Sales_task" });
		mapping.add(new String[] { "salesforce sync errors", "Salesforce_sync_error" });
		mapping.add(new String[] { "sequence enrollments", "Sequence_enrollment" });
		mapping.add(new String[] { "services", "Service" });
		mapping.add(new String[] { "subscriptions", "Subscription" });
		mapping.add(new String[] { "task templates", "Task_template" });
		mapping.add(new String[] { "tax", "Tax" });
		
		// Entries from the "objectTypeSingularMap" property are added after the built-in list, so
		// both sets are scanned in order by fetchRows.
		mapping.addAll(ObjectBatchWriter.parseNestedList(request.getProperty("objectTypeSingularMap")));
		
		return mapping;
	}
}
