package DordaVik;

/**
 * When the source can also take a query block's grouping.
 */
public class GroupingRules {
    /**
     * Only when no grouping or HAVING item is left for the engine.
     */
    public static boolean canPushGrouping(QueryPlanner planner) {
        java.util.List<Object> grouping = planner.getClauseItems(ClauseLevel.Grouping);
        java.util.List<Object> having = planner.getClauseItems(ClauseLevel.Having);
        // A null clause list counts as empty. With PushdownMode.None, nothing is pushed even
        // without grouping.
        return (grouping == null || grouping.isEmpty()) && (having == null || having.isEmpty()) && planner.getPushdownMode() != PushdownMode.None;
    }
}
