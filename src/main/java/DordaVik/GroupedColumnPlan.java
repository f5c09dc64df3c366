package DordaVik;

/**
 * Plans a block given as a NestedColumnGroup.
 */
public class GroupedColumnPlan extends ColumnGroupPlan {
    public GroupedColumnPlan(TableExpr table, TableInfo info, QueryPlanner planner) {
        // All the planning is ColumnGroupPlan's; this class adds nothing to it.
        super(table, info, planner);
    }
}
