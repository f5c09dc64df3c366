package DordaVik;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class HubspotQueryTranslator extends BaseTranslator
{
	private int maxUrlLength;
	private TableMetadata currentQuery;
	
	/**
	 * Lower-cased object name mapped to the columns that can be used to filter it directly.
	 */
	protected final Hashtable<String, String[]> keyColumnsByObject = new Hashtable<String, String[]>();
	
	public HubspotQueryTranslator()
	{
		// Key columns per object
		keyColumnsByObject.put("emailsubscriptions", new String[] { "email" });
		keyColumnsByObject.put("formfields", new String[] { "formguid" });
		keyColumnsByObject.put("formsubmissions", new String[] { "formguid" });
		keyColumnsByObject.put("crmassociations", new String[] { "fromobjectid" });
		keyColumnsByObject.put("emailcampaigns", new String[] { "id" });
		keyColumnsByObject.put("contactpropertieshistory", new String[] { "vid" });
		keyColumnsByObject.put("contacts", new String[] { "email" });
		keyColumnsByObject.put("enrollments", new String[] { "id" });
	}
	
	@Override
	public void initQuery() throws ActionException
	{
		// The since-timestamp defaults to 0 when the connection attribute is missing or is not a
		// number.
		query = new HubspotSearchQuery2();
		query.setContext(context);
		((HubspotSearchQuery2)query).setSinceTimestamp(StringUtils.toLong(connection.getString("AttributeBuilderCurrentTimestamp"), 0L));
	}
	
	/**
	 * Remembers the current table before translating it.
	 */
	@Override
    protected QueryResult translateTable(TableMetadata ast)
	{
		currentQuery = ast;
		return super.translateTable(ast);
    }

	
	@Override
	/**
	 * In this method, all object-specific restrictions are applied.
	 */
	protected Object resolveFilterValue(FilterComparison node, SelectItem info, String key) throws ActionException
	{
		String table = info.getTableName().toLowerCase();
		// A filter on a key column marks the result partial. Contacts by email and
		// ContactPropertiesHistory allow lists of up to 25 values; the others allow a single
		// value.
		if (keyColumnsByObject.containsKey(table) && StringUtils.contains(keyColumnsByObject.get(table), key.toLowerCase(), true))
		{
			setCompleteness(ResultState.Partial);
			if (!StringUtils.equalsIgnoreCase(table, "ContactPropertiesHistory")  && !(StringUtils.equalsIgnoreCase(table, "Contacts") && StringUtils.equalsIgnoreCase(key, "email")))
				return new Restriction(Restriction.Level.Ultimate, -1);
			else
				return new Restriction(Restriction.Level.RestrictedIn, 25);
		}
		else
			return super.resolveFilterValue(node, info, key);
	}
	
	/**
	 * Overrides the isAllowed method so it can handle unallowed nodes in the expression
	 * tree correctly. Depending on the criteria, we can mark the query as handling only
	 * a subset of the results.
	 */
	@Override
	protected boolean isAllowedNode(FilterCondition node, TranslationContext context)
	{
		if (!super.isAllowedNode(node, context))
			return false;

		Hashtable contacts = ((HubspotSearchQuery2)query).getContactFilters();
		Hashtable events = ((HubspotSearchQuery2)query).getEventFilters();
		Hashtable filters = query.getFilters();
		String objectName = query.getObjectName();

		// With an id or vid filter, the remaining contact filters go to the WHERE clause.
		if (contacts.size() > 1 && (contacts.remove("id") != null || contacts.remove("vid") != null))
		{
			Enumeration e = contacts.keys();
			while (e.hasMoreElements())
				addFilterValue(contacts.get((String) e.nextElement()), ClauseLevel.Where);
			return false;
		}
		
		if (events.size() > 0)
		{
			boolean hasId = events.containsKey("id");
			// A createdat filter counts only when it compares with '='.
			boolean hasTimestamp = events.containsKey("createdat") && ((FilterComparison)events.get("createdat")).getOperator() == FilterOperator.EQUAL;
			if (hasId || hasTimestamp)
			{
				if (hasId && hasTimestamp)
				{
					events.remove("id");
					events.remove("createdat");
					Enumeration e = events.keys();
					while (e.hasMoreElements())
						addFilterValue(events.get((String) e.nextElement()), ClauseLevel.Where);
					// Fully handled only if no other event filters remained to move to WHERE.
					return (events.size() == 0);
				}
				else
				{
					addFilterValue(events.remove("id"), ClauseLevel.Where);
					addFilterValue(events.remove("createdat"), ClauseLevel.Where);
					return false;
				}
			}
		}
		else if (StringUtils.contains(new String[] { "Contacts", "Companies", "Deals", "Engagements" }, objectName, true)
			&& (filters.containsKey("hs_lastmodifieddate") || filters.containsKey("createdate")))
			setCompleteness(ResultState.Partial);
		return true;
	}
	
	/**
	 * For single-table analytics queries, a column is allowed only if it is selected,
	 * the granularity is not a summary, and it is neither a pseudocolumn nor a dimension.
	 */
	@Override
	protected boolean isAllowedColumn(ColumnRef column, TranslationContext context)
	{
		try
		{
			// Any exception, such as a null current query, falls through to the default check.
			if (currentQuery.getFromItems().size() == 1 &&  currentQuery.getGroupBy().size() == 0 && StringUtils.startsWith(currentQuery.getTableName(), "analytics", true))
			{
				String column2 = column.getName();
				boolean found = false;
				for (ColumnValue value : currentQuery.getColumns())
				{
					if (StringUtils.equalsIgnoreCase(value.getName(), column2))
					{
						found = true;
					}
				}
				Hashtable filters = query.getFilters();
				String type = null;
				if (filters.containsKey("granularity"))
					type = ((FilterValue)filters.get("granularity")).getValue();
				return found 
					&& (StringUtils.isEmpty(type) || !StringUtils.startsWith(type, "summarize/", true))
					&& !StringUtils.toBoolean(this.context.getAttribute(column.getName(), "ISPSEUDOCOLUMN"), false)
					&& !StringUtils.toBoolean(this.context.getAttribute(column.getName(), "other:isdimension"), false);
			}
		}
		catch(Exception e)
		{
		}
		return super.isAllowedColumn(column, context);
	}

	/**
	 * Detects column selections too large for the URL length limit and restricts them.
	 */
	@Override
	protected void checkColumnSelection(TableMetadata ast)
	{
		SelectItem table = ast.getSelect();
		// Defaults to 16000 characters when MaxURLLength is not set.
		maxUrlLength = connection.getInt("MaxURLLength", 16000);
		if (isFilterableObject(table.getTableName()))
		{
			// A positive count limits how many columns are requested and marks the result partial;
			// 0 and -1 apply no limit.
			int remainingCount = countColumnsFittingUrl();
			if (remainingCount > 0)
			{
				addRestriction(table, new Restriction(Restriction.Level.Vertical, remainingCount));
				setCompleteness(ResultState.Partial);
			}
		}
	}

	/**
	 * Handles the exceptions that ErrorFactory recognises.
	 */
    @Override
    protected boolean isHandled(Exception ex)
    {
        return ErrorFactory.findApiError(ex) != null;
    }
    
	/**
	 * Finds where the sorted property names exceed the maximum URL length;
	 * 0 if they all fit, -1 if there are no properties.
	 */
	private int countColumnsFittingUrl()
	{
		int remainingCount = 0;
		List<ColumnDescriptor2> cols = ((HubspotSearchQuery2)query).getProperties();
		if (cols == null)
			return -1;
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < cols.size(); i++)
		{
			ColumnDescriptor2 col = cols.get(i);
			if (!col.isHidden())
			{
				String name = col.getAttribute("other:selectname");
				if (!StringUtils.isEmpty(name))
					names.add(name);
			}
		}
		if (names.size() > 0)
			names.sort(new ColumnNameComparator());
		int length = query.getBaseQuery().length();
		HubspotEndpoints.Operation endpoint = ((HubspotSearchQuery2)query).getEndpoint();
		// This endpoint is never limited by URL length.
		if (endpoint == HubspotEndpoints.Operation.SELECT_CONTACTS_IN_COMPANY)
			return remainingCount;
		
		//count until too many column names are included
		length += (HubspotEndpoints.getSizeParameter(endpoint) + HubspotEndpoints.getPageSize(endpoint)).length() + 2;
		String propertiesKey = HubspotEndpoints.getPropertiesKey(endpoint);
		for (int i = 0; i < names.size(); i++)
		{
			length += (propertiesKey + names.get(i)).length() + 2;
			if (length >= maxUrlLength)
			{
				// The index is one less than the number of names that fit. For example,
				// overflowing at i=0 gives -1, and at i=1 gives 0, so no restriction is applied.
				remainingCount = i - 1;
				break;
			}
		}
		return remainingCount;
	}
	
	/**
	 * Returns true if the object can be vertically partitioned.
	 */
	private boolean isFilterableObject(String objectName)
	{
		if (StringUtils.contains(new String[] { "Contacts", "Companies", "Tickets", "Deals", "LineItems", "Products" }, objectName, true))
		{
            try
            {
                query.validate();
                return ((HubspotSearchQuery2)query).isSelectAll();
            }
            catch (ActionException e)
            {
                return false;
            }
		}
		else
			return false;
	}
}
