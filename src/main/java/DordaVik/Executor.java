package DordaVik;

import java.util.List;

/**
 * Runs the statements of a connection. A SELECT is planned by the QueryPlanner from what the
 * source's query evaluation left, then run as a chain of steps under a ResultCursor; the
 * executor makes the steps (it is the plans' SubQueryListener) and compiles their subqueries.
 */
public class Executor implements SubQueryListener, SubqueryRunner {
    private final ConnectionHandle connection;

    Executor(ConnectionHandle connection) {
        this.connection = connection;
    }

    /**
     * Runs a parsed statement: its rows, or the count of rows it changed.
     */
    public ExecState run(QueryInfo info) throws Exception {
        switch (info.getOperation()) {
        case SELECT:
            return select(info);
        default:
            throw ErrorFactory.create(AuthType.SQL, "{0} statements are not supported.", info.getOperation().name());
        }
    }

    /**
     * Runs the block of a request.
     */
    public ExecState execute(RowRequest request, Object listener, int mode) throws Exception {
        return select(request.getBlock().getStatement());
    }

    ExecState select(QueryInfo info) throws Exception {
        SelectStatement block = info.getQuery();
        qualifyTables(block);
        PlannerConfig config = new PlannerConfig(connection, block);
        TableExpr table = new TableExpr(connection, info);
        QueryPlanner planner = new QueryPlanner(info, config, new SqlDialect(), table);
        table.setPlanner(planner);
        planner.load(evaluate(info, config), false);
        ExecState state = planner.planExpression(table, 0, this, config);
        if (state == null) {
            throw ErrorFactory.create(AuthType.SQL, "The query cannot be planned: {0}", String.valueOf(block.getTable()));
        }
        return state;
    }

    /**
     * Gives the tables that name no schema the connection's schema, through the QueryRewriter;
     * the rewritten FROM items keep their aliases.
     */
    private void qualifyTables(SelectStatement block) throws Exception {
        List<SelectItem> before = new java.util.ArrayList<SelectItem>(block.getTables());
        new QueryRewriter(null, 3).setSchema(connection.getSchema()).rewrite(block, new Options(), RewriteContext.of(block));
        for (int i = 0; i < before.size(); i++) {
            SelectItem old = before.get(i);
            for (SelectItem now = block.getTables().get(i); old != null && now != null; ) {
                now.alias = old.alias;
                now.statement = old.statement;
                old = old.getJoin() == null ? null : old.getJoin().getTable();
                now = now.getJoin() == null ? null : now.getJoin().getTable();
            }
        }
    }

    /**
     * What the source evaluates of a block; a block without a table of the source leaves
     * everything to the engine.
     */
    private QueryState evaluate(QueryInfo info, PlannerConfig config) throws Exception {
        return new QueryState(null, null, PushdownMode.None, null);
    }

    Source openTable(TableInfo table, ExecFrame frame) throws Exception {
        throw ErrorFactory.create(AuthType.SQL, "The table {0} cannot be read.", table.getName());
    }

    @Override
    @SuppressWarnings("unchecked")
    public RowCursor buildStep(ColumnCollection scope, ExecFrame frame, PlanOperator operator, ExecMode mode) throws Exception {
        switch (operator.getKind()) {
        case SCAN:
            return new PlanSteps.Scan(this, frame, (TableResult) operator.getArgument());
        case FILTER:
            return new PlanSteps.Filter(this, frame, (FilterCondition) operator.getArgument());
        case PROJECT:
            return new EngineSteps.SortedProject(this, frame, (SelectStatement) operator.getArgument());
        case AGGREGATE:
            return new EngineSteps.Aggregate(this, frame, (List<GroupNode>) operator.getItems());
        case WINDOW:
            return new EngineSteps.Window(this, frame, (List<GroupNode>) operator.getItems());
        case DISTINCT:
            return new EngineSteps.Distinct(frame);
        case SORT:
            return new EngineSteps.Sort(this, frame);
        default:
            throw ErrorFactory.create(AuthType.SQL, "This query needs a step that is not supported: {0}", operator.getKind().name());
        }
    }

    /**
     * A scalar subquery: ScalarSubquery types it, ScalarSubQuery runs it once and refuses a
     * second row.
     */
    @Override
    public Expression scalar(SelectStatement query, EvalContext context) throws Exception {
        SelectItem node = SelectItem.of(query);
        String column = query.getColumns().isEmpty() ? null : PlanSteps.Project.columnName(query.getColumns().get(0));
        return new ScalarSubquery(node).withNode(new ScalarSubQuery(node, column, null, false, this, null));
    }

    /**
     * operand IN (subquery) and NOT IN through InValuesCondition; another comparison with a
     * subquery compares with its value.
     */
    @Override
    public Expression inSubquery(Expression left, FilterOperator operator, SelectStatement query, EvalContext context) throws Exception {
        if (operator != FilterOperator.IN && operator != FilterOperator.NOT_IN) {
            return new ExpressionCompiler.Comparison(left, operator, java.util.Collections.singletonList(scalar(query, context)));
        }
        SelectItem node = SelectItem.of(query);
        String column = query.getColumns().isEmpty() ? null : PlanSteps.Project.columnName(query.getColumns().get(0));
        InValuesCondition condition = new InValuesCondition(node, column, new ComparisonConsumer(left, FilterOperator.IN), false, this, null,
                operator == FilterOperator.IN ? SubqueryCondition.Operator.IN : SubqueryCondition.Operator.NOT_IN, 0);
        condition.bind(context);
        return condition;
    }

    /**
     * EXISTS (subquery), run once.
     */
    @Override
    public Expression exists(SelectStatement query, EvalContext context) throws Exception {
        SelectItem node = SelectItem.of(query);
        return new SubqueryExpression(node) {
            @Override
            public EvalResult resolveType(EvalContext context) {
                return EvalResult.of(java.sql.Types.BOOLEAN);
            }
        }.withNode(new ExistsSubQuery(node, this, null));
    }

    ConnectionHandle getConnection() {
        return connection;
    }
}
