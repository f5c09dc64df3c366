/*
 * Association resolver for contact-related tables. prepare records whether the table is named
 * Contacts, and skips the base preparation when the query selects only Vid. getLinks then proposes
 * at most one link for the given option name, using that flag and the inherited filters and
 * options. buildFilter turns one stored filter into a comparison, so that a link can carry it as a
 * condition.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ContactAssociationResolver extends AssociationResolver
{
    /**
     * Set by prepare and read by getLinks, so prepare must run first for the company-id link to be
     * offered.
     */
    private boolean isContacts = false;

	public ContactAssociationResolver(ExecutionContext context, SchemaConnection metadata)
	{
		super(context, metadata);
	}

	@Override
	public ArrayList<AssociationResolver.Link> getLinks(String optionChar) 
        throws ActionException
	{
		ArrayList<AssociationResolver.Link> result = new ArrayList<AssociationResolver.Link>();
		
		// Branches are tried in order and only the first match adds a link, so the result holds
		// zero or one entries.
		if (StringUtils.equalsIgnoreCase(optionChar, "EmailSubscriptions") && hasEmailColumn())
			result.add(new AssociationResolver.Link ("Email", "Contacts", "Email"));
		else if (StringUtils.contains(new String[]{"FormFields", "FormSubmissions"}, optionChar, true))
			result.add(new AssociationResolver.Link ("FormGuid", "Forms", "GUID"));
		else if (isContacts && filters.contains("associated company id"))
		{
            // The branch has already checked that this filter exists; buildFilter can still return
            // null for an IN filter with no value list.
            FilterCondition fc = buildFilter(
                    "associated company id"
                );
            
			result.add(
                new AssociationResolver.Link (
                    "Vid", 
                    "Contacts", 
                    "Vid", 
                    fc
                )
            );
        }

		return result;
	}

	public boolean hasEmailColumn() throws ActionException
	{
		// When parseSet returns null, every column counts as present; otherwise the set must
		// contain the exact lowercase string email.
		HashSet cols = ObjectBatchWriter.parseSet(options.get("ContactPropertiesFile"));
		
		return (cols == null || cols.contains("email"));
	}
	
	@Override
	public void prepare(TableMetadata metadata, TableInfo optionOverrides) throws ActionException
	{	
		isContacts = StringUtils.equalsIgnoreCase(optionOverrides.getName(), "Contacts");
		
		// A Vid-only select on Contacts returns without calling super.prepare, so the base
		// resolver is not prepared for this table.
		if (isContacts && isVidOnly(metadata)) return;
		else super.prepare(metadata, optionOverrides);
	}
	
	// true when the query selects only the Vid column, with no joins, grouping or ordering
	private boolean isVidOnly(TableMetadata metadata)
	{
		if (metadata.getJoins().size() > 0) return false;
		if (metadata.getGroupBy().size() > 0) return false;
		if (metadata.getOrderBy().size() > 0) return false;
		
		ColumnIterable cols = metadata.getColumns();
        
		if (cols.size() == 1)
		{
			ColumnValue col = (ColumnValue)cols.get(0);
			
			return col.hasName("Vid");
		}
		
		return false;
	}

    private FilterCondition buildFilter(String colName)
    {
        if (!filters.contains(colName)) return null;

        FilterCondition result = null;
        FilterSpec fc =
            filters.get(
                colName
            );

        FilterOperator op = fc.getOperator();

        // IN builds one string value per term: the terms ["12", null] become the string 12 and a
        // typed null, compared as a list against the filter's column.
        if (op == FilterOperator.IN)
        {
            List terms = fc.getValues();

            if (terms != null)
            {
                int len = terms.size();
                FilterCondition[] filterValues = new FilterCondition[len];

                for (int i = 0; i < len; i++)
                {
                    String term = (String)terms.get(i);

                    if (term == null)
                    {
                        filterValues[i] =
                            new ValueSource(
                                TypedValue.nullValue()
                            );
                    }
                    else
                    {
                        filterValues[i] =
                            new ValueSource(
                                new TypedValue(
                                        ValueType.STRING,
                                        term
                                    )
                            );
                    }
                }

                ValueList vals =
                    new ValueList(
                        filterValues
                    );

                result =
                    new FilterComparison(
                        new PropertyNode(
                            fc.getColumn()
                        ),
                        op,
                        vals
                    );
            }
        }
        else
        {
            // Any other operator takes a single value, typed as a string for EQUAL and as a
            // datetime for every other operator.
            ValueType vType =
                (
                    (op == FilterOperator.EQUAL)
                        ? ValueType.STRING
                        : ValueType.DATETIME
                );

            ValueSource fval =
                new ValueSource(
                    new TypedValue(
                        vType,
                        fc.getValue()
                    )
                );

            result =
                new FilterComparison(
                    new PropertyNode(
                        fc.getColumn()
                    ),
                    op,
                    fval
                );
        }

        return result;
    }
}
