package DordaVik;

/**
 * A way to plan a query block's FROM. The planner tries each kind in turn; the first whose
 * resolveSource takes the block builds the plan.
 */
public abstract class TableFunction {
    protected final QueryContext context;
    protected final TableBuilderContext parent;

    protected TableFunction(QueryContext context, TableBuilderContext parent) {
        this.context = context;
        this.parent = parent;
    }

    /**
     * The block this function plans, or null when it does not take it.
     */
    protected abstract TableMetadata resolveSource(QueryContext context) throws Exception;

    protected TableResult buildTable(SubQueryListener listener, QueryContext context, boolean streaming) throws Exception {
        // Assumes the parent is a TableInfo; any other parent makes this cast fail.
        return new TableResult((TableInfo) parent, streaming);
    }

    /**
     * The plan of the block, or null when this function does not take it.
     */
    public PlanNode build(SubQueryListener listener) throws Exception {
        TableMetadata source = resolveSource(context);
        if (source == null) {
            return null;
        }
        // The context must be a TableExpr; this path always builds a table that does not stream.
        return new PlanNode((TableExpr) context, buildTable(listener, context, false), listener);
    }

    protected SelectStatement block() {
        // Needs the planner to be set; a planner query that is not a SelectStatement gives null.
        return ((TableExpr) context).getPlanner().getQuery() instanceof SelectStatement ? (SelectStatement) ((TableExpr) context).getPlanner().getQuery() : null;
    }
}
