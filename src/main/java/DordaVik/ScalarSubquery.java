package DordaVik;

/**
 * Represents scalar subquery.
 */
public final class ScalarSubquery extends SubqueryExpression {

	/**
	 * Creates new instance.
	 * 
	 * @param qi current query
	 */
	public ScalarSubquery(final QueryNode qi) {
		super(qi);
	}

	/**
	 * Resolves the type of the single subquery column.
	 */
	@Override
	public EvalResult resolveType(
			EvalContext ctx) throws Exception {
		// The type is resolved once and cached in resultType.
		if(resultType == null) {
			TableMetadata tmdRowData 
			 = ((Session)query.getSession()).getRowMetadata();
			final ColumnIterable colList = tmdRowData.getColumns();
			// Only a one-column subquery gets a type; otherwise the result stays null.
			if (1 == colList.size()) {
				ColumnValue ft = (ColumnValue)colList.get(0);
				if(ctx.findColumn(ft) == null) { 
					/* The column is not in the context, so the subquery is executed for its metadata. */
					final ConnectionHandle connection
					 = ctx.getConnection();
					final ColumnDescriptor2[] fd
					 = fetchColumns(tmdRowData, connection);
					// A prefetched context replaces the caller's one only for this type lookup.
					ctx = new PrefetchedContext(connection,
						tmdRowData, fd);
				}
				resultType = new ColumnReferenceBuilder().withColumn(ft).resolveType(ctx);
			}
		}
		return resultType;
	}
	
	/**
	 * Returns metadata of single column of the subquery data.
	 * 
	 * @param tmdRowData metadata from the columns list.
	 * @param connectionHandle handle to initiate subquery.
	 * @return ColumnDesriptor that represents one column subquery
	 * @throws Exception error on data access.
	 */
	private static ColumnDescriptor2[] fetchColumns(
		final TableMetadata tmdRowData,
		final ConnectionHandle connectionHandle)
	 throws Exception {
		/* Work on a copy so the original metadata stays unchanged */
		TableMetadata tmd
		 = (TableMetadata)tmdRowData.clone();
		// The clone is switched to the full level, and the caller's metadata is left as it was.
		tmd.setLevel(QueryLevel.FULL);
		final RowRequest rowidRequest
		 = new RowRequest(
		   connectionHandle,
		   new QueryBlock(new QueryInfo(tmd), 1));
		ExecState resultSet = null;
		try {
			// The result set is always closed, even when reading the columns fails.
			resultSet = connectionHandle.getExecutor().execute(
				rowidRequest,
				null,
				2);
			return resultSet.getColumns();
		} finally { 
			if(resultSet != null) {
				resultSet.closeCursor();
			}
		}
	}
}
