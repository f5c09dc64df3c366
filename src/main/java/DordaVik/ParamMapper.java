package DordaVik;

/**
 * Maps the parameters of a statement for the source, under the planner's configuration.
 */
public class ParamMapper {
    private final PlannerConfig config;
    private final QueryContext context;

    public ParamMapper(PlannerConfig config, QueryContext context) {
        // Both are kept as given; neither is checked for null here.
        this.config = config;
        this.context = context;
    }

    public PlannerConfig getConfig() {
        return config;
    }

    public QueryContext getContext() {
        return context;
    }
}
