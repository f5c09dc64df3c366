package DordaVik;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A query evaluation: it decides which items of a query block the request to HubSpot carries
 * (the conditions of WHERE, a lone COUNT, MIN or MAX, the ORDER BY) and which the engine
 * evaluates on the rows. The request builder's own analysis decides what a request can carry;
 * an item counts as carried only when the request that the fetch will send (a search, or a URL
 * with filter parameters, or a read by id) carries it.
 */
public abstract class AbstractPagingFilter {
    protected AbstractQueryBuilder searchQuery;
    protected ConnectionHandle connection;
    protected FilterContext context;
    protected FilterContext session;
    protected ColumnList propertyMap;
    protected ActionException lastError;
    protected final List<FilterComparison> filters = new ArrayList<FilterComparison>();
    /**
     * Starts Complete; setState only moves it away from Complete, or to None.
     */
    private ResultState state = ResultState.Complete;
    private final Hashtable<Object, Object> overrides = new Hashtable<Object, Object>();
    private final List<Object> notPushed = new ArrayList<Object>();
    private HubspotSearchQuery probe;
    private boolean inexact;

    /**
     * Decides for the statement of the context.
     */
    public FilterResult filterQuery(FilterContext filterContext) throws Exception {
        this.context = filterContext;
        this.session = filterContext;
        this.connection = filterContext.getConnection();
        SelectStatement block = filterContext.getQueryInfo().getColumns();
        // The properties are loaded on the first call and reused by later calls on this filter.
        if (propertyMap == null) {
            propertyMap = ColumnLookup.loadProperties(connection, block.getTable());
        }
        initialize();
        return applyTableFilter(block);
    }

    /**
     * Builds the request builder the decisions are tested on.
     */
    public abstract void initialize() throws ActionException;

    protected FilterResult applyTableFilter(TableMetadata table) {
        SelectStatement block = (SelectStatement) table;
        // The probe request is built once, before the conditions are tested against it.
        boolean carried = requestCarriesFilters(block);
        List<FilterCondition> conjuncts = new ArrayList<FilterCondition>();
        LogicalCondition.splitAnd(block.getWhere(), conjuncts);
        boolean whereLeft = false;
        for (FilterCondition condition : conjuncts) {
            if (condition instanceof FilterComparison) {
                filters.add((FilterComparison) condition);
                // Every comparison is recorded in filters, with its override, whether or not it is
                // pushed.
                recordOverride((FilterComparison) condition, table);
            }
            // A condition whose answer the evaluation marks inexact (Partial) is re-checked by
            // the engine.
            inexact = false;
            // applyCondition is not called at all when the request carries no filters.
            boolean pushed = carried && applyConditionSafely(condition) && !hasIssueIn(condition) && !inexact;
            // A condition with an Ultimate override that the builder raised no issue on is not
            // left to the engine, even when it is not pushed.
            if (!pushed && !isUltimate(condition)) {
                notPushed.add(condition);
                whereLeft = true;
            }
        }
        if (whereLeft) {
            setState(ResultState.Partial);
        }
        List<GroupNode> aggregates = AggregateSteps.findAggregates(block);
        for (GroupNode aggregate : aggregates) {
            // An aggregate is pushed only when all of WHERE is pushed, there is no GROUP BY, and
            // it is the block's only aggregate.
            boolean pushed = !whereLeft && block.getGroupBy().isEmpty() && aggregates.size() == 1 && applyAggregateFilter(aggregate, null);
            if (!pushed) {
                notPushed.add(aggregate);
                setState(ResultState.Partial);
            }
        }
        // HubSpot's requests do not group: the engine groups the rows.
        if (!block.getGroupBy().isEmpty()) {
            notPushed.add(ClauseMarkers.GROUPING);
            setState(ResultState.Partial);
        }
        for (SortItem sort : block.getOrderBy()) {
            // A sort is pushed only when the request carries filters, all of WHERE is pushed, it
            // is the only ORDER BY term, and the block has no aggregate.
            boolean pushed = carried && !whereLeft && block.getOrderBy().size() == 1 && aggregates.isEmpty() && applySort(sort, null);
            if (!pushed) {
                notPushed.add(sort);
                setState(ResultState.Partial);
            }
        }
        finish(table);
        return new StateResult(state, notPushed, overrides);
    }

    private boolean applyConditionSafely(FilterCondition condition) {
        try {
            return applyCondition(condition, null);
        }
        catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Whether the request the fetch will send carries filters: a search, a read by id, or a
     * URL with filter parameters.
     */
    private boolean requestCarriesFilters(SelectStatement block) {
        try {
            probe = new HubspotSearchQuery();
            TableDefinition definition = ColumnLookup.getTableDefinition(connection, connection.getCatalog(), connection.getSchema(), block.getTable(), true, true);
            boolean objectsApi = StringUtils.toBoolean(definition.getAttribute("other:isObjectsApiTable"), false);
            boolean archived = StringUtils.toBoolean(ColumnLookup.findValue(block.getWhere(), "Archived"), StringUtils.toBoolean(connection.getProperty("Archived"), false)) && ObjectBatchWriter.isWritableObject(definition);
            boolean search = HubspotParallelPagingFilter.shouldUseParallelPaging(objectsApi, archived, context.getQueryInfo(), probe);
            probe.setIgnoreUnfilterable(archived);
            probe.setSortable(search);
            probe.setAssociationMode(AssociationsTable.isAssociationsTable(definition));
            probe.setOperation(OperationType.SELECT);
            probe.setQueryColumns(block);
            probe.setTableName(block.getTable());
            probe.setTableDef(definition);
            probe.setColumns(propertyMap);
            // The probe only runs the builder's analysis, so one row from offset 0 is enough.
            probe.setLimit(1);
            probe.setOffset("0");
            probe.runQuery();
            boolean urlParameters = StringUtils.toBoolean(definition.getAttribute("other:supportsUrlParameters"), false);
            // isSortable reflects the search decision made above; a read by id or URL parameters
            // also count as carrying filters.
            return probe.isSortable() || probe.hasSingleIdMatch() || urlParameters;
        }
        catch (ActionException e) {
            // When the definition cannot be read, nothing is pushed and the error is kept in
            // lastError.
            lastError = e;
            return false;
        }
    }

    /**
     * Whether the request builder left an item inside the condition (or all of WHERE) to the
     * engine.
     */
    private boolean hasIssueIn(FilterCondition condition) {
        for (QueryIssue issue : probe.getIssues()) {
            Object item = issue.getItem();
            // An issue on all of WHERE affects every condition. A condition issue affects any
            // condition it is nested with, in either direction.
            if (item == ConstantCondition.ALL || item instanceof FilterCondition && QueryPlanner.findNestingInExpression(condition, item) != QueryPlanner.Nesting.NotNested) {
                return true;
            }
        }
        return false;
    }

    private void recordOverride(FilterComparison comparison, TableMetadata table) {
        try {
            // The column is taken from the left side, else from the right.
            String column = comparison.getLeftColumn() != null ? comparison.getLeftColumn() : comparison.getRightColumn();
            Object override = resolveOverride(comparison, table.getPlan(), column);
            if (override != null) {
                overrides.put(comparison, override);
            }
        }
        catch (ActionException e) {
            lastError = e;
        }
    }

    private boolean isUltimate(FilterCondition condition) {
        Object override = overrides.get(condition);
        return override instanceof FilterOverride && ((FilterOverride) override).getType() == FilterOverride.OverrideType.Ultimate && !hasIssueIn(condition);
    }

    protected boolean applyCondition(FilterCondition condition, ValueSource source) {
        return true;
    }

    /**
     * Whether HubSpot computes the aggregate.
     */
    protected boolean applyAggregateFilter(ColumnValue column, ValueSource source) {
        return false;
    }

    protected boolean applyBlock(QueryBlock block, ValueSource source) {
        return false;
    }

    protected boolean applySort(SortItem sort, ValueSource source) {
        return false;
    }

    protected boolean canPageInParallel(FilterCondition condition) {
        return false;
    }

    protected boolean canUseParallelCount(FilterCondition condition) {
        return false;
    }

    protected boolean isRecoverable(Exception exception) {
        return false;
    }

    protected void finish(TableMetadata table) {
    }

    protected Object resolveOverride(FilterComparison comparison, QueryPlan plan, String column) throws ActionException {
        return null;
    }

    protected void setState(ResultState state) {
        // Any Partial request marks the condition being tested as inexact, even when the state
        // itself does not change.
        inexact |= state == ResultState.Partial;
        // Complete then Partial gives Partial, and Partial then None gives None. None then Partial
        // stays None, and Partial then Complete stays Partial.
        if (this.state == ResultState.Complete || state == ResultState.None) {
            this.state = state;
        }
    }

    protected void addOverride(Object item, Object override) {
        overrides.put(item, override);
    }

    protected void setPlanOverride(QueryPlan plan, FilterOverride override) {
        overrides.put(plan, override);
    }

    protected void setFilterOverride(FilterComparison comparison, FilterOverride override) {
        overrides.put(comparison, override);
    }

    /**
     * The conditions the caller restricted the evaluation to, or null for all.
     */
    protected List<FilterComparison> getFilterList() {
        return null;
    }
}
