/*
 * Decides per request whether a query runs with parallel paging. execute takes the
 * ParallelPagingInfo from the request attributes and removes it so it is used once; when it is
 * enabled and the query qualifies, it builds a PagingConfig that getPagingConfig later returns and
 * answers HANDLED. In every other case the config stays null and execution continues.
 */
package DordaVik;

public class ParallelPagingHandler extends AbstractOperation
{
	private PagingConfig pagingConfig;

	@Override
	public int execute(ExecutionContext context, OperationRequest request)
	{
		pagingConfig = null;

		PagingInfo pagingInfo = getPagingInfo(request);
		if (pagingInfo != null)
		{
			request.getAttributes().remove("ParallelPagingInfo");

			if (pagingInfo.isEnabled() && hasPagingData(request.getQuery()))
			{
				startParallelPaging(context, request.getQuery(), pagingInfo);
				return HANDLED;
			}
		}

		return CONTINUE;
	}

	private boolean hasPagingData(QueryBlock query)
	{
		TableMetadata table = query.getStatement().getTable();
		if (table == null)
			return false;

		// Any where clause or non-empty condition list qualifies; otherwise only an aggregate
		// query qualifies, and not on the table named Lists.
		if (table.getWhere() != null || table.getConditions() != null && table.getConditions().size() > 0)
			return true;

		boolean notList = StringUtils.equalsIgnoreCase(table.getName(), "Lists");
		return HubSpotEndpoints.isAggregateQuery(query.getStatement()) && !notList;
	}

	private void startParallelPaging(ExecutionContext context, QueryBlock query, PagingInfo pagingInfo)
	{
		pagingConfig = new PagingConfig.Builder(
				getPageSize(context),
				getSkipCount(query),
				getMaxThreads(context))
				.rowLimit(getParallelism(query, pagingInfo))
				.enabled(true)
				.ordered(false)
				.build();
	}

	@Override
	protected PagingConfig getPagingConfig(ExecutionContext context, OperationRequest request)
	{
		return pagingConfig;
	}

	private static int getPageSize(ExecutionContext context)
	{
		int pageSize = StringUtils.parseInt(context.getProperty("Pagesize"), 100);
		// Zero or negative gives 100 and larger values are capped, so 500 becomes 200 and 50 stays
		// 50.
		return pageSize > 0 ? Math.min(pageSize, 200) : 100;
	}

	private static int getMaxThreads(ExecutionContext context)
	{
		return StringUtils.parseInt(context.getProperty("MaxThreads"), 5);
	}

	private static int getSkipCount(QueryBlock query)
	{
		return Math.max(query.getStatement().getTable().getOffset(), 0);
	}

	private static int getParallelism(QueryBlock query, PagingInfo pagingInfo)
	{
		// A positive limit caps the row limit, so limit 50 with maxRows 1000 gives 50; without a
		// limit maxRows applies.
		if (query.getStatement().getTable().getLimit() > 0)
			return Math.min(query.getStatement().getTable().getLimit(), pagingInfo.getMaxRows());

		return pagingInfo.getMaxRows();
	}

	private static PagingInfo getPagingInfo(OperationRequest request)
	{
		ParamMap paramMap = request.getAttributes().getParams("ParallelPagingInfo");
		if (paramMap == null)
			return null;

		return (PagingInfo) paramMap.get("ParallelPagingInfo");
	}
}
