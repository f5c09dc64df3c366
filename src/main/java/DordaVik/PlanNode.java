/*
 * Ties a query block's table context and result to a listener, and runs the block by opening a
 * ResultCursor; the connection and statement are read from the table context.
 */
package DordaVik;

/**
 * A planned query block: running it opens a ResultCursor on its steps.
 */
public class PlanNode {
    private final TableExpr context;
    private final TableResult result;
    private final SubQueryListener listener;

    public PlanNode(TableExpr context, TableResult result, SubQueryListener listener) {
        this.context = context;
        this.result = result;
        this.listener = listener;
    }

    /**
     * Each call opens a new ResultCursor at the given offset with the context's planner and
     * returns it as the ExecState.
     */
    public ExecState execute(int offset) throws Exception {
        ResultCursor cursor = new ResultCursor(listener);
        cursor.open(this, offset, context.getPlanner());
        return cursor;
    }

    public TableResult getResult() {
        return result;
    }

    public ConnectionHandle getConnection() {
        return context.getConnection();
    }

    public QueryInfo getStatement() {
        return context.getStatement();
    }
}
