package DordaVik;

/**
 * Plans a block given as a ColumnGroup by the source's own clause split.
 */
public class ColumnGroupPlan extends TableFunction {
    protected final QueryPlanner planner;

    public ColumnGroupPlan(TableExpr table, TableInfo info, QueryPlanner planner) {
        super(table, info);
        this.planner = planner;
    }

    @Override
    protected TableMetadata resolveSource(QueryContext context) {
        // Only a ColumnGroup query has a source here; any other query gives null.
        return planner.getQuery() instanceof ColumnGroup ? (TableMetadata) block() : null;
    }
}
