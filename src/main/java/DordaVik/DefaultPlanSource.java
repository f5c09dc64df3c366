package DordaVik;

/**
 * The last resort of the planner: takes any block.
 */
public class DefaultPlanSource implements DelegateSource {
    private final QueryPlanner planner;

    private DefaultPlanSource(QueryPlanner planner) {
        this.planner = planner;
    }

    public static DefaultPlanSource create(QueryPlanner planner) {
        return new DefaultPlanSource(planner);
    }

    @Override
    public TableMetadata resolveSource(QueryContext context) {
        // The cast throws ClassCastException when the planner's query is not a TableMetadata.
        return (TableMetadata) planner.getQuery();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
