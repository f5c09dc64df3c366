/*
 * Gives one run of a plan node its frame. The query comes from the planner, and the statement,
 * connection and trace sink come from the node. One converter is shared by every instance, text
 * always compares without regard to case, and there are no reader options.
 */
package DordaVik;

/**
 * The frame of one run of a plan node.
 */
public class ExecRequest implements ExecFrame {
    private static final ValueConverter CONVERTER = new ValueConverter();
    private final PlanNode node;
    private final int offset;
    private final QueryPlanner planner;

    public ExecRequest(PlanNode node, int offset, QueryPlanner planner) {
        this.node = node;
        this.offset = offset;
        this.planner = planner;
    }

    /**
     * Writes only when a sink is given; a null sink means the trace is off.
     */
    public static void log(String message, TraceSink sink) {
        if (sink != null) {
            sink.log(message);
        }
    }

    @Override
    public SelectStatement getQuery() {
        // Fails with a ClassCastException when the planner's query is not a SelectStatement.
        return (SelectStatement) planner.getQuery();
    }

    @Override
    public QueryPlanner getPlanner() {
        return planner;
    }

    @Override
    public PlanNode getNode() {
        return node;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public ConnectionHandle getConnection() {
        return node.getConnection();
    }

    @Override
    public ExecFrame getTrace() {
        return this;
    }

    @Override
    public TraceSink getSink() {
        return node.getConnection().getTraceSink();
    }

    @Override
    public ValueConverter getConverter(boolean strict) {
        // The strict flag is ignored, so both forms get the shared converter.
        return CONVERTER;
    }

    @Override
    public boolean ignoresCase() {
        return true;
    }

    @Override
    public QueryInfo getStatement() {
        return node.getStatement();
    }

    @Override
    public SelectItem getSession() {
        return getQuery().getSession();
    }

    @Override
    public ReaderRequest.Options getOptions() {
        // Always null, so callers must handle frames without options.
        return null;
    }
}
