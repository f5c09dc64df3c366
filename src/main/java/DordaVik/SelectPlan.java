package DordaVik;

/**
 * A query block made by a push-down rule from another one: a copy of its parts, which the rule
 * then moves between the plan the source runs and the plan the engine runs over it.
 */
public class SelectPlan extends SelectQuery {
    /**
     * How a nested plan runs: Immediate reads all its rows at once.
     */
    public enum ExecutionMode {
        Deferred, Immediate
    }

    private final ItemList<ColumnValue> connectorColumns = new ItemList<ColumnValue>();
    private ItemList<ColumnValue> columnList;

    public SelectPlan(SelectQuery query) {
        this(query, false, ExecutionMode.Deferred);
    }

    /**
     * The flag tells a plan nested in another one, the mode how it runs; the copy is the same
     * for all.
     */
    public SelectPlan(SelectQuery query, boolean nested, ExecutionMode mode) {
        super(query.getSelect());
        // The lists are copied into this plan's own collections, but their items are shared with
        // query. The same holds for WHERE and HAVING.
        getColumns().addAll(query.getColumns());
        // The super constructor already put the select item into FROM, and query's tables include
        // it too. Clearing first keeps it from appearing twice.
        getTables().clear();
        getTables().addAll(query.getTables());
        setWhere(query.getWhere());
        setHaving(query.getHaving());
        getGroupBy().addAll(query.getGroupBy());
        getOrderBy().addAll(query.getOrderBy());
        setLimit(query.getLimit());
        setOffset(query.getOffset());
        setDistinct(query.isDistinct());
    }

    public void setLimit(LimitClause limit) {
        // A missing clause becomes -1, the same value a block has with no LIMIT.
        setLimit(limit == null ? -1 : limit.getValue());
    }

    public void setOffset(LimitClause offset) {
        setOffset(offset == null ? -1 : offset.getValue());
    }

    /**
     * How the block groups: 0, by its GROUP BY terms.
     */
    public int getGroupByMode() {
        return 0;
    }

    /**
     * mode is ignored; the groups always follow the terms, as getGroupByMode reports.
     */
    public void setGroupBy(ItemList<FilterCondition> groupBy, int mode) {
        getGroupBy().clear();
        getGroupBy().addAll(groupBy);
    }

    public void setFrom(SelectItem from) {
        // Replaces FROM entry 0 as well as the select item.
        setSelect(from);
    }

    /**
     * Gives the plan a select list that the rule goes on filling.
     */
    public void setColumns(ItemList<ColumnValue> columns) {
        // Kept by reference, so columns the rule adds later show up in getColumns.
        this.columnList = columns;
    }

    @Override
    public ColumnIterable<ColumnValue> getColumns() {
        // Each call wraps the list anew. Until setColumns is called, the inherited list applies.
        return columnList == null ? super.getColumns() : new ColumnIterable<ColumnValue>(columnList);
    }

    public void setOrderBy(ItemList<SortItem> orderBy) {
        getOrderBy().clear();
        getOrderBy().addAll(orderBy);
    }

    /**
     * The columns the source must give for the plan, besides the select list.
     */
    public ItemList<ColumnValue> getConnectorColumns() {
        return connectorColumns;
    }
}
