package DordaVik;

/**
 * Takes the block when the source evaluates all of it, so the engine only reads its rows.
 */
public class PlannerDelegate implements DelegateSource {
    private final QueryPlanner planner;

    public PlannerDelegate(QueryPlanner planner) {
        this.planner = planner;
    }

    @Override
    public TableMetadata resolveSource(QueryContext context) throws Exception {
        // The block is handed over only when both the clause level and the pushdown mode are Full.
        // null leaves it to the engine.
        return planner.getClauseLevel() == ClauseLevel.Full && planner.getPushdownMode() == PushdownMode.Full ? (TableMetadata) planner.getQuery() : null;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
