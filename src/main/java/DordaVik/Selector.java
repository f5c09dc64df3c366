/*
 * Turns one query block into a ReaderRequest of engine steps, added outermost first: sort,
 * distinct, project, window, HAVING filter, aggregate, WHERE filter, then scan. The frame supplies
 * the block, the planner, the connection's batch size and the node whose result is scanned.
 * Whether sort, aggregate and the WHERE filter are added depends on the planner's pushdown mode
 * and the clause items it left to the engine. The built request is kept so that getRequest can
 * return it after dispatch.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * Visits a query block's step chain and decides its steps from what the planner left to the
 * engine: the scan of the table, the WHERE rest, grouping and HAVING, the select list, DISTINCT
 * and the ORDER BY rest. The steps are listed outermost first.
 */
public class Selector extends TypeDispatcher<Object, ExecFrame> {
    /**
     * Set by handleBaseRequest, and null before it runs.
     */
    private ReaderRequest request;

    public Selector(ExecFrame frame) {
        super(frame);
    }

    public ReaderRequest getRequest() {
        return request;
    }

    @Override
    protected void configure(ExecFrame frame) {
    }

    @Override
    protected Object handleParamRequest(ParamRequest<ExecFrame> nested, ExecFrame frame) {
        return null;
    }

    @Override
    protected Object handleBaseRequest(BaseRequest<ExecFrame> chain, ExecFrame frame) throws Exception {
        SelectStatement block = frame.getQuery();
        QueryPlanner planner = frame.getPlanner();
        // With no pushdown, the engine runs every clause itself.
        boolean local = planner.getPushdownMode() == PushdownMode.None;
        request = new ReaderRequest(ExecMode.NONE, new PlanSettings(frame.getConnection().getBatchSize(), false));
        // Sorts only when ORDER BY exists and either runs locally or the planner left ORDER BY
        // items to the engine.
        if (!block.getOrderBy().isEmpty() && (local || !isEmpty(planner.getClauseItems(ClauseLevel.OrderBy)))) {
            request.addStep(new PlanOperator(PlanOperator.Kind.SORT, block, block.getOrderBy()));
        }
        if (block.isDistinct()) {
            request.addStep(new PlanOperator(PlanOperator.Kind.DISTINCT, block, null));
        }
        request.addStep(new PlanOperator(PlanOperator.Kind.PROJECT, block, block.getColumns()));
        List<GroupNode> windows = AggregateSteps.findWindows(block);
        if (!windows.isEmpty()) {
            request.addStep(new PlanOperator(PlanOperator.Kind.WINDOW, block, windows));
        }
        List<GroupNode> aggregates = AggregateSteps.findAggregates(block);
        // A block groups with GROUP BY terms or any aggregate, as in SELECT COUNT(*) FROM t.
        boolean grouped = !block.getGroupBy().isEmpty() || !aggregates.isEmpty();
        // HAVING is always filtered here, above the aggregate step.
        if (block.getHaving() != null) {
            request.addStep(new PlanOperator(PlanOperator.Kind.FILTER, block.getHaving(), null));
        }
        // Aggregates when local, when the planner left grouping items, or when its clause level is
        // not past Grouping in ClauseLevel's declared order.
        if (grouped && (local || !isEmpty(planner.getClauseItems(ClauseLevel.Grouping)) || planner.getClauseLevel().compareTo(ClauseLevel.Grouping) <= 0)) {
            request.addStep(new PlanOperator(PlanOperator.Kind.AGGREGATE, block, aggregates));
        }
        FilterCondition where = local ? block.getWhere() : localWhere(planner, block);
        if (where != null) {
            request.addStep(new PlanOperator(PlanOperator.Kind.FILTER, where, null));
        }
        // The scan is the innermost step, reading the node's result.
        request.addStep(new PlanOperator(PlanOperator.Kind.SCAN, frame.getNode().getResult(), null));
        return request;
    }

    private static boolean isEmpty(List<Object> items) {
        return items == null || items.isEmpty();
    }

    /**
     * The part of WHERE the source left: all of it when the planner holds the WHERE marker,
     * else the conditions it lists.
     */
    private static FilterCondition localWhere(QueryPlanner planner, SelectStatement block) {
        // No listed items means the source took the whole WHERE, so no local filter is needed.
        List<Object> items = planner.getClauseItems(ClauseLevel.Where);
        if (isEmpty(items) || block.getWhere() == null) {
            return null;
        }
        if (items.contains(ClauseMarkers.WHERE)) {
            return block.getWhere();
        }
        List<FilterCondition> conditions = new ArrayList<FilterCondition>();
        for (Object item : items) {
            // SelectItem entries are skipped even though they pass the FilterCondition test.
            if (item instanceof FilterCondition && !(item instanceof SelectItem)) {
                conditions.add((FilterCondition) item);
            }
        }
        FilterCondition where = null;
        // Joins the remaining conditions left-deep with AND: c1, c2, c3 become And(And(c1, c2),
        // c3). When no condition remains, the result is null.
        for (FilterCondition condition : conditions) {
            where = where == null ? condition : new LogicalCondition(LogicalOperator.And, where, condition);
        }
        return where;
    }
}
