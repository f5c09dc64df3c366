package DordaVik;

/**
 * The table expression of a statement that the planner plans.
 */
public class TableExpr extends QueryContext {
    public TableExpr(ConnectionHandle connection, QueryInfo statement) {
        super(connection, statement);
    }

    /**
     * Null until setPlanner is called.
     */
    private QueryPlanner planner;

    public QueryPlanner getPlanner() {
        return planner;
    }

    void setPlanner(QueryPlanner planner) {
        this.planner = planner;
    }

    /**
     * A table expression is its own scope.
     */
    public TableExpr getScope() {
        return this;
    }
}
