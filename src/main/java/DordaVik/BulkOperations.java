/*
 * Gates batch UPDATE and DELETE queries and maps value policies to flags. executeBatchQuery passes
 * at once when the connection allows it. Otherwise it may try the query through isCompleteResult,
 * then has validateKeyFilter walk the WHERE tree, which throws unless every leaf compares a key
 * with '=' against a value. parseUpdateFlags builds the bit mask that applyNullHandling reads.
 */
package DordaVik;

public class BulkOperations
{

	public static boolean executeBatchQuery(QueryInfo ti, ConnectionHandle connection, int flags) throws Exception
	{
		boolean allowAll = connection.isAllowAll();
		boolean allowNonKeyColumnInWhere = connection.getBoolean("AllowNonKeyColumnInWhereClause", connection.getFlag(ConnectionOption.AllowUpdatesWithoutKey, false));
		boolean allowAdvancedBatch = connection.getFlag(ConnectionOption.AllowAdvancedBatch, false);
		if (!allowAll && !allowNonKeyColumnInWhere)
		{
			// With advanced batch enabled, a query whose run reports a Complete result is accepted
			// without any filter check.
			if (allowAdvancedBatch && isCompleteResult(ti, connection, flags))
				return true;
			
			try
			{
				if (ti != null)
				{
					ColumnCollection ast = ti.getTable();
					if (ast != null && (OperationType.UPDATE == ti.getOperationType() || OperationType.DELETE == ti.getOperationType()))
					{
						SelectItem select = ast.getSelect();
						ColumnList cols = connection.getColumnList(select.getCatalog(), select.getSchema(), select.getTableName(), true);
						FilterCondition where = ast.getWhere();
						// The first failing leaf throws. A WHERE that passes, or a query that is
						// not an UPDATE or DELETE, reaches return true.
						validateKeyFilter(where, cols);
					}
				}
				return true;
			}
			catch (Exception e)
			{
				// Without advanced batch, the failure is rethrown as an error naming the query,
				// with the original as cause; with it, false is returned instead.
				if (!allowAdvancedBatch)
					throw ErrorFactory.createWithCause(AuthType.BULK, e, "The query cannot be executed: {0} is not supported.", new Object[] { ti != null ? ti.getName() : null });
				else
					return false;
			}
		}
		else
			return true;
	}

	private static boolean isCompleteResult(QueryInfo ti, ConnectionHandle connection, int iFlags) throws Exception
	{
		QueryBlock block = new QueryBlock(ti, 1);
		QueryResult result = connection.getExecutor().run(block);
		return (result != null) && (result.getCompleteness() == ResultState.Complete);
	}
	
	public static int parseUpdateFlags(ConnectionHandle connection, int types)
	{
		int updateFlags = 0;
		String updatePolicy = null;
		String insertPolicy = null;
		// types 1 takes the first entry of each policy pair and 2 takes the second; any other
		// value leaves both strings null and the result 0.
		if (1 == types)
		{
			updatePolicy = connection.getInsertPolicies().getFirst();
			insertPolicy = connection.getUpdatePolicies().getFirst();
		}
		else if (2 == types)
		{
			updatePolicy = connection.getInsertPolicies().getSecond();
			insertPolicy = connection.getUpdatePolicies().getSecond();
		}
		// The string from getInsertPolicies sets bit 4 or 1, and the one from getUpdatePolicies
		// sets bit 8 or 2. Example: INSERTASEMPTY and UPDATETONULL give 1 | 2 = 3.
		if (!StringUtils.isEmpty(updatePolicy))
		{
			if (updatePolicy.equals("IGNOREININSERT"))
				updateFlags |= 4;
			else if (updatePolicy.equals("INSERTASEMPTY"))
				updateFlags |= 1;
		}
		if (!StringUtils.isEmpty(insertPolicy))
		{
			if (insertPolicy.equals("IGNOREININSERT"))
				updateFlags |= 8;
			else if (insertPolicy.equals("INSERTASNULL"))
				updateFlags |= 2;
		}
		if (!StringUtils.isEmpty(updatePolicy))
		{
			if (updatePolicy.equals("IGNOREINUPDATE"))
				updateFlags |= 4;
			else if (updatePolicy.equals("UPDATETOEMPTY"))
				updateFlags |= 1;
		}
		if (!StringUtils.isEmpty(insertPolicy))
		{
			if (insertPolicy.equals("IGNOREINUPDATE"))
				updateFlags |= 8;
			else if (insertPolicy.equals("UPDATETONULL"))
				updateFlags |= 2;
		}
		return updateFlags;
	}
	
	public static Object applyNullHandling(Object value, int flags)
	{
		Object newValue;
		
		// A null stays null under bit 4; otherwise it becomes NullMarker.DEFAULT_VALUE, or ""
		// under bit 1. So flags 5 keeps null and flags 1 gives "".
		if (value == null)
		{
			if ((flags & 4) > 0)
				newValue = null;
			else
			{
				newValue = NullMarker.DEFAULT_VALUE;
				if ((flags & 1) > 0)
					newValue = "";
			}
		}
		else
		{
			newValue = value;
			// Only an empty string changes: bit 8 or bit 2 makes it null, and other values pass
			// through as they are.
			if ("".equals(newValue))
			{
				if ((flags & 8) > 0)
					newValue = null;
				else if ((flags & 2) > 0)
					newValue = null;
			}
		}
		return newValue;
	}
	
	private static void validateKeyFilter(FilterCondition filter, ColumnList cols) throws Exception
	{
		// A comparison leaf passes only when the column is a key, the operator is '=' and the
		// other side is a ValueSource.
		boolean valid = false;
		boolean equal = false;
		boolean argument = false;
		String columnName = "";
		// A null filter fails both instanceof tests and is rejected by the final else, as is any
		// other node type.
		if (filter instanceof FilterComparison) {
			FilterComparison cf = (FilterComparison)filter;
			if (cf.getOperator() == FilterOperator.EQUAL)
				equal = true;
			// Check left side of comparison
			if (cf.getLeft() instanceof PropertyNode) {
				columnName = ((PropertyNode) cf.getLeft()).getColumnName();
				// Key on left side. Check if right side is value
				if (cf.getRight() instanceof ValueSource)
					argument = true;
			} else if (cf.getRight() instanceof PropertyNode){
				columnName = ((PropertyNode) cf.getRight()).getColumnName();
				// Key on right side. Check if left side is value
				if (cf.getLeft() instanceof ValueSource)
					argument = true;
			}
			
			// A column counts as a key when isKey says so or its PRIMARY_KEY attribute parses as
			// true; a null column list leaves valid false.
			if ((cols != null) && cols.hasColumn(columnName)) {
				if (cols.isKey(columnName))
					valid = true;
				else if (StringUtils.toBoolean(cols.getColumnAttribute(columnName, ColumnFlags.PRIMARY_KEY), false))
					valid = true;
			}
			
			if (valid==false || equal==false || argument==false) {
				throw ErrorFactory.create(AuthType.BULK, "Unable to execute the batch query. The filter must only compare primary keys with an '='. The column [{0}] is either not a primary key or not compared with an '='.", new Object[] { columnName });
			}
		}
		else if (filter instanceof LogicalCondition) {
			LogicalCondition logicalFilter = (LogicalCondition)filter;
			//only ANDs and Leaves are allowed.
			if (logicalFilter.getLogicalOperator() != LogicalOperator.And)
				throw ErrorFactory.create(AuthType.BULK, "Unable to execute the batch query. The filter must only compare primary keys with an '='. The column [{0}] is either not a primary key or not compared with an '='.", new Object[] { "" });
			// Each side is checked recursively; a side that is not a FilterCondition, including
			// null, is skipped rather than rejected.
			if (logicalFilter.getLeftCondition() instanceof FilterCondition)
				validateKeyFilter(logicalFilter.getLeftCondition(), cols);
			if (logicalFilter.getRightCondition() instanceof FilterCondition)
				validateKeyFilter(logicalFilter.getRightCondition(), cols);
		}
		else
			throw ErrorFactory.create(AuthType.BULK, "Unable to execute the batch query. The filter must only compare primary keys with an '='. The column [{0}] is either not a primary key or not compared with an '='.", new Object[] { "" });
	}

}
