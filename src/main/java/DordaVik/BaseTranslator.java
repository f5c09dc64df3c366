package DordaVik;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A query evaluation that translates a query block into the filters of a request builder: each
 * comparison of the WHERE on an allowed column becomes a filter of the builder; what is not
 * allowed stays with the engine, by clause, as do the grouping, the aggregates and the ORDER
 * BY. A comparison on a pseudo column is an input of the request: the action reads it, and the
 * engine does not apply it to the rows. Subclasses build the builder (initQuery) and add their
 * own rules through the hooks; checkColumnSelection comes last, when the builder holds the
 * filters.
 */
public abstract class BaseTranslator {
    protected AbstractQueryBuilder query;
    protected TranslationContext context;
    protected ConnectionHandle connection;
    /**
     * Starts Complete and changes at most once; see setCompleteness.
     */
    private ResultState completeness = ResultState.Complete;
    /**
     * Items left to the engine, by clause; a clause with no item has no entry, which isAllowedNode
     * relies on.
     */
    private final Hashtable<ClauseLevel, List<Object>> items = new Hashtable<ClauseLevel, List<Object>>();
    private final List<Restriction> restrictions = new ArrayList<Restriction>();

    /**
     * Translates the statement's query block for a connection.
     */
    public QueryResult translate(QueryInfo info, ConnectionHandle connection) throws ActionException {
        // Kept for the hooks, which run later within this call.
        this.connection = connection;
        SelectStatement block = info.getColumns();
        ColumnList columns = ColumnLookup.loadProperties(connection, block.getTable());
        // The context is set before initQuery, so a subclass may read it while making the builder;
        // the builder must exist after initQuery, since the next lines use it.
        this.context = new TranslationContext(columns);
        initQuery();
        query.setTableName(block.getTable());
        query.setColumns(columns);
        query.setQueryColumns(block);
        return translateTable(block);
    }

    /**
     * Makes the request builder.
     */
    public abstract void initQuery() throws ActionException;

    protected QueryResult translateTable(TableMetadata ast) {
        FilterCondition where = ast.getWhere();
        List<FilterCondition> conjuncts = new ArrayList<FilterCondition>();
        // Each conjunct is judged on its own, so the builder takes some and the engine keeps the
        // rest.
        LogicalCondition.splitAnd(where, conjuncts);
        for (FilterCondition condition : conjuncts) {
            // An input goes to neither the builder nor the engine; a condition the builder refuses
            // stays with the engine under Where.
            if (!isInput(condition) && !translateCondition(condition, ast.getSelect())) {
                addFilterValue(condition, ClauseLevel.Where);
            }
        }
        // By default this is true only when no conjunct went to the engine, and then
        // addFilterValue has already set Partial; an overriding isAllowedNode can set Partial on
        // its own.
        if (where != null && !isAllowedNode(where, context)) {
            setCompleteness(ResultState.Partial);
        }
        // Aggregates always stay with the engine, so any aggregate makes the result Partial.
        for (GroupNode aggregate : AggregateSteps.findAggregates((SelectStatement) ast)) {
            addFilterValue(aggregate, ClauseLevel.SelectListItem);
        }
        // Grouping is recorded by one marker, not by each GROUP BY item.
        if (!((SelectStatement) ast).getGroupBy().isEmpty()) {
            addFilterValue(ClauseMarkers.GROUPING, ClauseLevel.Grouping);
        }
        for (SortItem sort : ((SelectStatement) ast).getOrderBy()) {
            addFilterValue(sort, ClauseLevel.OrderBy);
        }
        // Runs last, so a subclass sees the builder with every filter added.
        checkColumnSelection(ast);
        return new QueryResult(completeness, items, restrictions);
    }

    /**
     * Whether a condition compares a pseudo column with a value.
     */
    private boolean isInput(FilterCondition condition) {
        // Only left is read; the right side is resolved and dropped.
        FilterField left = new FilterField();
        return condition instanceof FilterComparison
                && ColumnLookup.resolveComparison((FilterComparison) condition, left, new FilterField(), query.getColumns(), ((FilterComparison) condition).getOperator(), null)
                && StringUtils.toBoolean(context.getAttribute(left.value, "ISPSEUDOCOLUMN"), false);
    }

    private boolean translateCondition(FilterCondition condition, SelectItem table) {
        if (!(condition instanceof FilterComparison)) {
            return false;
        }
        FilterComparison comparison = (FilterComparison) condition;
        FilterField left = new FilterField();
        FilterField right = new FilterField();
        try {
            // A comparison that does not resolve, or whose column is not allowed, goes back to the
            // engine.
            if (!ColumnLookup.resolveComparison(comparison, left, right, query.getColumns(), comparison.getOperator(), "other:filtername")
                    || !isAllowedColumn(new ColumnRef(null, left.value), context)) {
                return false;
            }
            Object value = resolveFilterValue(comparison, table, left.text);
            // The restriction is recorded even when the builder then refuses the filter.
            if (value instanceof Restriction) {
                addRestriction(table, (Restriction) value);
            }
            return query.addFilterCondition(comparison.getOperator(), left, right, false, comparison);
        }
        catch (ActionException e) {
            return false;
        }
    }

    /**
     * The value a filter on the column takes: a restriction, or null for none.
     */
    protected Object resolveFilterValue(FilterComparison node, SelectItem info, String key) throws ActionException {
        // By default no column has a restriction.
        return null;
    }

    protected boolean isAllowedNode(FilterCondition node, TranslationContext context) {
        return items.get(ClauseLevel.Where) == null;
    }

    protected boolean isAllowedColumn(ColumnRef column, TranslationContext context) {
        // A column without the attribute counts as not pseudo, and so is allowed.
        return !StringUtils.toBoolean(context.getAttribute(column.getName(), "ISPSEUDOCOLUMN"), false);
    }

    protected void checkColumnSelection(TableMetadata ast) {
    }

    protected boolean isHandled(Exception ex) {
        return false;
    }

    protected void setCompleteness(ResultState completeness) {
        // Only the first change sticks: once Partial, a later Complete or other state is ignored.
        if (this.completeness == ResultState.Complete) {
            this.completeness = completeness;
        }
    }

    /**
     * Leaves an item to the engine in a clause.
     */
    protected void addFilterValue(Object item, ClauseLevel clause) {
        // A null item is dropped and does not make the result Partial.
        if (item == null) {
            return;
        }
        List<Object> list = items.get(clause);
        if (list == null) {
            list = new ArrayList<Object>();
            items.put(clause, list);
        }
        list.add(item);
        // Anything left to the engine makes the result Partial.
        setCompleteness(ResultState.Partial);
    }

    protected void addRestriction(SelectItem table, Restriction restriction) {
        restrictions.add(restriction);
    }
}
