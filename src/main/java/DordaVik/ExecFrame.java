package DordaVik;

/**
 * What the steps of a running plan share: the query block, the planner's decisions, the
 * connection and the trace.
 */
public interface ExecFrame {
    /**
     * The query block the plan runs.
     */
    SelectStatement getQuery();

    QueryPlanner getPlanner();

    PlanNode getNode();

    int getOffset();

    ConnectionHandle getConnection();

    ExecFrame getTrace();

    /**
     * Where the trace goes, or null when it is off.
     */
    TraceSink getSink();

    ValueConverter getConverter(boolean strict);

    /**
     * Whether text compares without regard to case.
     */
    boolean ignoresCase();

    QueryInfo getStatement();

    SelectItem getSession();

    /**
     * The result can be null, and ExecRequest always returns null.
     */
    ReaderRequest.Options getOptions();
}
