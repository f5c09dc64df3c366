package DordaVik;

import java.util.List;

/**
 * Runs the statements of a connection. A SELECT is planned by the QueryPlanner from what the
 * source's query evaluation left, then run as a chain of steps under a ResultCursor; the
 * executor makes the steps (it is the plans' SubQueryListener) and compiles their subqueries.
 */
public class Executor implements SubQueryListener, SubqueryRunner {
    private final ConnectionHandle connection;
    /**
     * An evaluation waits here from evaluate until openTable removes it. Weak keys drop the entry
     * once its QueryInfo is unreachable. The map is wrapped as synchronized because WeakHashMap is
     * not thread-safe.
     */
    private final java.util.Map<QueryInfo, Evaluation> evaluated = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<QueryInfo, Evaluation>());

    Executor(ConnectionHandle connection) {
        this.connection = connection;
    }

    /**
     * Runs a parsed statement: its rows, or the count of rows it changed.
     */
    public ExecState run(QueryInfo info) throws Exception {
        // The legacy schema's UPDATE and its own procedures run through the actions of the v1/v2
        // API.
        if (isTranslated(connection) && (info.getOperation() == OperationType.UPDATE
                || info.getOperation() == OperationType.EXECUTE && ProcedureCatalog.getParameters(info.getName()) == null)) {
            // An EXECUTE takes this path only when ProcedureCatalog lists no parameters for its
            // name; a listed procedure runs through procedure below.
            return runAction(connection, info);
        }
        switch (info.getOperation()) {
        case SELECT:
            return select(info);
        case INSERT:
        case UPDATE:
        case DELETE:
        case UPSERT:
            // The parameter array is cloned so the write works on its own copy, and it is passed
            // as a single row.
            WriteResult result = new TableWrite(connection, info).run(java.util.Collections.singletonList(info.getParameterValues().clone()));
            if (result.getErrors() != null) {
                // The errors are given as the argument of "{0}", so quotes and braces in them are
                // printed as written instead of being read as a pattern.
                throw ErrorFactory.create(AuthType.DATA_SOURCE, "{0}", result.getErrors());
            }
            return result;
        case EXECUTE:
            return procedure(info);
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
        // The order matters. Tables get their schema first, then * is expanded against the table,
        // then ORDER BY positions are resolved against the expanded select list, and only then do
        // the evaluation and the planner see the block.
        qualifyTables(block);
        expandAsterisk(block);
        resolveOrderPositions(block);
        PlannerConfig config = new PlannerConfig(connection, block);
        TableExpr table = new TableExpr(connection, info);
        QueryPlanner planner = new QueryPlanner(info, config, new SqlDialect(), table);
        table.setPlanner(planner);
        planner.load(evaluate(info, config), false);
        ExecState state = planner.planExpression(table, 0, this, config);
        // A null state means no plan fits, and it becomes a SQL-area error naming the table.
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
        // The rewrite may replace the FROM items, so their aliases and derived statements are
        // copied back item by item, walking each join chain in step. This relies on the rewrite
        // keeping the number and order of the items.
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
        SelectStatement block = info.getQuery();
        Object evaluation = connection.getCapabilities().get(CapabilityKey.QueryEvaluation);
        if (readsOneTable(block) && isTranslated(connection)) {
            // The translator is made anew for each statement through its no-argument constructor.
            QueryResult result = ((BaseTranslator) ((Class<?>) evaluation).getDeclaredConstructor().newInstance()).translate(info, connection);
            // A translator never yields None: anything short of Complete counts as Partial.
            PushdownMode mode = result.getCompleteness() == ResultState.Complete ? PushdownMode.Full : PushdownMode.Partial;
            // No filter context is kept, so openTable never treats a translated block as fully
            // pushed and never sets paging for it.
            evaluated.put(info, new Evaluation(null, mode));
            return new QueryState(null, result.getItems(), mode, null);
        }
        // Joins, subqueries and evaluations that are not paging filters get no pushdown, and
        // nothing is recorded, so openTable reads the whole table.
        if (!readsOneTable(block) || !(evaluation instanceof Class) || !AbstractPagingFilter.class.isAssignableFrom((Class<?>) evaluation)) {
            return new QueryState(null, null, PushdownMode.None, null);
        }
        FilterContext context = new FilterContext(info, connection, new Attributes());
        FilterResult result = ((AbstractPagingFilter) ((Class<?>) evaluation).getDeclaredConstructor().newInstance()).filterQuery(context);
        PushdownMode mode = result.getState() == ResultState.Complete ? PushdownMode.Full : result.getState() == ResultState.Partial ? PushdownMode.Partial : PushdownMode.None;
        evaluated.put(info, new Evaluation(context, mode));
        block.setOffsetPushed(mode == PushdownMode.Full);
        // With no pushdown the filter's items are dropped, but its overrides are passed on in
        // every case.
        return new QueryState(null, mode == PushdownMode.None ? null : result.getItems(), mode, result.getOverrides());
    }

    /**
     * Where the schema's capabilities ask for it, names each column of the block's table in
     * place of *, so the request asks HubSpot for every property. A translated schema's request
     * builder takes * itself (HubspotSearchQuery2, and CrmDataSource's default dimension).
     */
    private void expandAsterisk(SelectStatement block) throws Exception {
        if (!readsOneTable(block) || isTranslated(connection) || !Boolean.TRUE.equals(connection.getCapabilities().get(CapabilityKey.ExpandAsteriskColumn))) {
            return;
        }
        ColumnIterable<ColumnValue> columns = new ColumnIterable<ColumnValue>();
        for (ColumnValue column : block.getColumns()) {
            if (!(column instanceof SelectAllNode)) {
                columns.add(column);
                continue;
            }
            SelectItem table = block.getSession();
            for (ColumnDescriptor2 descriptor : connection.getColumnList(connection.getCatalog(), connection.getSchema(), table.getTableName(), true)) {
                // Hidden columns are left out, as outputColumns also does.
                if (!descriptor.isHidden()) {
                    // Each expanded column keeps the table qualifier of its *.
                    columns.add(new PropertyNode(table, descriptor.getName(), null, ((SelectAllNode) column).getTableAlias(), -1));
                }
            }
        }
        block.setColumns(columns);
    }

    /**
     * Gives each ORDER BY position (a whole number, counting the select list's columns from 1)
     * the column it names, so that the query evaluation and the engine sort by the column.
     */
    private void resolveOrderPositions(SelectStatement block) throws Exception {
        ItemList<SortItem> order = block.getOrderBy();
        List<ColumnValue> shown = null;
        for (int i = 0; i < order.size(); i++) {
            SortItem item = order.get(i);
            FilterCondition term = item.getExpression();
            // Only a numeric literal with whole-number text counts as a position, so ORDER BY 1.5
            // or an expression is left as it is.
            String text = term instanceof ValueSource && ((ValueSource) term).getTypedValue().getValueType() == ValueType.NUMBER ? ((ValueSource) term).getText() : "";
            if (!text.matches("-?\\d+")) {
                continue;
            }
            // The select list is worked out once, the first time a position is found.
            shown = shown == null ? outputColumns(block) : shown;
            // At most nine digits are parsed, so parseInt cannot overflow. A longer or negative
            // number becomes 0 and is refused. Over two columns, ORDER BY 3 and ORDER BY -1 both
            // fail.
            int position = text.matches("\\d{1,9}") ? Integer.parseInt(text) : 0;
            if (position < 1 || position > shown.size()) {
                throw ErrorFactory.create(AuthType.SQL, "The ORDER BY position number {0} is out of range of the number of items in the select list.", text);
            }
            // The position is replaced by its column, keeping direction and nulls placement, so
            // ORDER BY 2 over a, b sorts by b.
            order.set(i, new SortItem(shown.get(position - 1), item.getDirection(), item.getNullsPosition(), null));
        }
    }

    /**
     * The columns of a block's select list: an item by its alias, and a * as the columns it
     * stands for (a table's visible columns, a derived table's select list), as the engine's
     * select list gives them.
     */
    private List<ColumnValue> outputColumns(SelectStatement block) throws Exception {
        List<ColumnValue> shown = new java.util.ArrayList<ColumnValue>();
        for (ColumnValue column : block.getColumns()) {
            if (!(column instanceof SelectAllNode)) {
                // An aliased item is named by its alias, so the sort refers to the output column.
                shown.add(column.getAlias() == null ? column : new PropertyNode(column.getAlias()));
                continue;
            }
            for (SelectItem table = block.getSession(); table != null && !PlannerConfig.isDummy(table); table = table.getJoin() == null ? null : table.getJoin().getTable()) {
                String qualifier = column.getTableAlias();
                if (qualifier != null && !qualifier.equalsIgnoreCase(table.getName()) && !qualifier.equalsIgnoreCase(table.getTableName())) {
                    continue;
                }
                if (table.getStatement() != null) {
                    // A union is represented by its first branch's columns.
                    SelectStatement inner = table.getStatement() instanceof UnionQuery ? ((UnionQuery) table.getStatement()).getUnions().get(0) : table.getStatement();
                    for (ColumnValue innerColumn : outputColumns(inner)) {
                        // Columns of a derived table are qualified by that table's alias.
                        shown.add(new PropertyNode(null, PlanSteps.Project.columnName(innerColumn), null, table.getName(), -1));
                    }
                    continue;
                }
                for (ColumnDescriptor2 descriptor : connection.getColumnList(connection.getCatalog(), connection.getSchema(), table.getTableName(), true)) {
                    if (!descriptor.isHidden()) {
                        shown.add(new PropertyNode(table, descriptor.getName(), null, table.getName(), -1));
                    }
                }
            }
        }
        return shown;
    }

    /**
     * Whether a block reads one table of the connection's schema, without joins.
     */
    private static boolean readsOneTable(SelectStatement block) {
        SelectItem table = block.getSession();
        return table != null && !table.isSubquery() && table.getTableName() != null && !PlannerConfig.isDummy(table) && block.getJoins().isEmpty();
    }

    /**
     * The rows of a table of the schema for a block. The fetch gets what the block's evaluation
     * pushed: the block itself when HubSpot takes all of it; else the block with its aggregates
     * left to the engine (and, for a translated block, with all its columns, as the engine reads
     * those its clauses name); a table of a join gets all its rows.
     */
    Source openTable(TableInfo table, ExecFrame frame) throws Exception {
        QueryInfo info = frame.getStatement();
        // remove makes each evaluation usable once. A second open of the same statement, or a
        // statement never evaluated, reads the whole table.
        Evaluation evaluation = evaluated.remove(info);
        String alias = table.getItem().getName();
        if (evaluation == null) {
            // Closing brackets in the name are doubled so the bracketed name parses as one
            // identifier: a]b becomes [a]]b].
            QueryInfo all = SqlParser.parse("SELECT * FROM [" + table.getName().replace("]", "]]") + "]");
            expandAsterisk(all.getQuery());
            return new FetchSource(connection, all, alias, null, null);
        }
        SelectStatement block = info.getQuery();
        // A block counts as fully pushed only when it has a filter context, which a translated
        // block never has.
        boolean full = evaluation.mode == PushdownMode.Full && evaluation.context != null;
        // For a fully pushed aggregate query, the first select item is the aggregate that HubSpot
        // computes.
        GroupNode aggregate = full && HubSpotEndpoints.isAggregateQuery(info) ? (GroupNode) block.getColumns().get(0) : null;
        if (aggregate == null && (evaluation.context != null || !AggregateSteps.findAggregates(block).isEmpty() || evaluation.mode == PushdownMode.Partial)) {
            // The fetch asks for the columns the block reads (all of them for a * left unexpanded);
            // the engine computes the select list.
            SelectStatement rows = (SelectStatement) block.clone();
            ColumnIterable<ColumnValue> read = new ColumnIterable<ColumnValue>();
            ColumnList columns = connection.getColumnList(connection.getCatalog(), connection.getSchema(), table.getName(), true);
            List<String> names = block.getSelectList();
            // A * in the select list makes the fetch read every column.
            if (names.contains("*")) {
                read.add(new SelectAllNode(null));
            } else {
                for (String name : names) {
                    // Names that are not columns of the table, such as aliases or expressions, are
                    // not fetched.
                    if (columns.findColumn(name) != null) {
                        read.add(new PropertyNode(block.getSession(), columns.findColumn(name).getName(), null, null, -1));
                    }
                }
            }
            rows.setColumns(read);
            info = info.derived(rows);
        }
        Object pagingMode = connection.getCapabilities().get(CapabilityKey.PagingMode);
        // Paging applies only to a fully pushed block without an aggregate, and only when the
        // capability is an AbstractOperation.
        PagingConfig paging = full && aggregate == null && pagingMode instanceof AbstractOperation
                ? ((AbstractOperation) pagingMode).configFor(connection, new OperationRequest(new QueryBlock(info, 0), evaluation.context.getAttributes())) : null;
        return new FetchSource(connection, info, alias, paging, aggregate);
    }

    /**
     * What the query evaluation decided for a block, kept until its table is opened.
     */
    private static class Evaluation {
        final FilterContext context;
        final PushdownMode mode;

        Evaluation(FilterContext context, PushdownMode mode) {
            this.context = context;
            this.mode = mode;
        }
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
        // NOT IN is built with an IN consumer as well; the operator given last decides the
        // negation.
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
                // EXISTS is always typed as BOOLEAN.
                return EvalResult.of(java.sql.Types.BOOLEAN);
            }
        }.withNode(new ExistsSubQuery(node, this, null));
    }

    ConnectionHandle getConnection() {
        return connection;
    }

    /**
     * Runs a stored procedure through ApiOperationDispatcher, which runs the one its request's
     * operationName names. The inputs are given by name or by position (in the order the
     * procedure lists them); an input left out takes its default, and a stream goes in as
     * stream:NAME. The rows the procedure put out, and the row it left open when that has
     * values, are its result.
     */
    ExecState procedure(QueryInfo info) throws Exception {
        ProcedureParameterList parameters = connection.getProcedureParameters(connection.getCatalog(), connection.getSchema(), info.getName());
        if (parameters == null) {
            throw ErrorFactory.create(AuthType.SQL, "The stored procedure '{0}' does not exist.", info.getName());
        }
        String name = parameters.getProcedureName(0);
        ActionRequest request = new ActionRequest(connection);
        request.setAttribute("query", info);
        request.setAttribute("operationName", name);
        request.setAttribute("constraintTypes", ProcedureCatalog.getConstraintTypes(name));
        List<ProcedureParameter> inputs = new java.util.ArrayList<ProcedureParameter>();
        List<ColumnDescriptor2> outputs = new java.util.ArrayList<ColumnDescriptor2>();
        for (ProcedureParameter parameter : parameters.getParams()) {
            if (parameter.isInput()) {
                inputs.add(parameter);
                // Every input starts at its default, and the given values below overwrite it.
                request.setAttribute(parameter.getColumnName(), parameter.getDefault());
            }
            else {
                outputs.add(new ColumnDescriptor2(parameter.getColumnName(), parameter.getDataType()));
            }
        }
        for (java.util.Map.Entry<String, FilterCondition> given : info.getParameters().entrySet()) {
            ProcedureParameter input = null;
            // A key of #n names an input by position counting from 0, so #1 is the second input.
            if (given.getKey().startsWith("#")) {
                int position = Integer.parseInt(given.getKey().substring(1));
                if (position >= inputs.size()) {
                    parameters.throwInvalidIndex(position);
                }
                input = inputs.get(position);
            }
            // Inputs are matched by name ignoring case, the first match wins, and a match found by
            // position is kept.
            for (ProcedureParameter parameter : inputs) {
                if (input == null && parameter.getColumnName().equalsIgnoreCase(given.getKey())) {
                    input = parameter;
                }
            }
            if (input == null) {
                parameters.throwInvalidName(given.getKey());
            }
            if (!(given.getValue() instanceof ValueSource)) {
                throw ErrorFactory.create(AuthType.SQL, "The value of the procedure parameter {0} must be a literal or a ? parameter.", input.getColumnName());
            }
            // Only a ? parameter's bound value is examined here; a literal is passed as its text.
            Object value = given.getValue() instanceof VariableRef ? ((VariableRef) given.getValue()).getValue() : null;
            if (value instanceof byte[]) {
                // Bytes are passed as a stream, under stream:NAME, just like a bound stream.
                value = new java.io.ByteArrayInputStream((byte[]) value);
            }
            if (value instanceof java.io.InputStream || value instanceof java.io.OutputStream) {
                request.setAttribute("stream:" + input.getColumnName(), value);
            }
            else {
                request.setAttribute(input.getColumnName(), ((ValueSource) given.getValue()).getText());
            }
        }
        new ApiOperationDispatcher().execute(request);
        List<ConnectorConfig> rows = new java.util.ArrayList<ConnectorConfig>(request.getRows());
        // The row left open is added after the rows put out, and only when it holds values.
        if (request.getOutput().hasData()) {
            rows.add(request.getOutput());
        }
        return new RowState(outputs.toArray(new ColumnDescriptor2[0]), rows);
    }

    /**
     * Whether the schema's query evaluation is a translator (the legacy schema HubSpot), whose
     * tables are read, and whose UPDATE and EXEC run, through the actions of the v1/v2 API.
     */
    static boolean isTranslated(ConnectionHandle connection) throws ActionException {
        Object evaluation = connection.getCapabilities().get(CapabilityKey.QueryEvaluation);
        // The capability holds a class, and only a BaseTranslator subclass counts as translated.
        return evaluation instanceof Class && BaseTranslator.class.isAssignableFrom((Class<?>) evaluation);
    }

    /**
     * Runs a statement of the legacy schema that runs an action: the rows of an EXEC
     * (CrmDataSource's procedures), or the count of rows an UPDATE (HubspotUpdateCommand) changed;
     * the SET values of an UPDATE become the columns and values of its block, as the action reads
     * them.
     */
    private static ExecState runAction(ConnectionHandle connection, QueryInfo info) throws Exception {
        ActionRequest request = new ActionRequest(connection);
        request.setParameter("query", info);
        if (info.getOperation() == OperationType.UPDATE) {
            TableWrite.checkWritable(connection, OperationType.UPDATE);
            ColumnIterable<ColumnValue> set = new ColumnIterable<ColumnValue>();
            // Only the first row of values is read, and each value is paired by index with the
            // column names.
            FilterCondition[] values = info.getRows().get(0);
            for (int i = 0; i < values.length; i++) {
                PropertyNode column = new PropertyNode(info.getColumnNames().get(i));
                String text = ColumnLookup.literal(values[i]);
                // The value is captured as literal text, which is what the action reads.
                column.setValue((DataValue) () -> text);
                set.add(column);
            }
            info.getQuery().setColumns(set);
            info.getQuery().setValues(set);
            new HubspotUpdateCommand().execute(request);
            // 0 is the fallback given to StringUtils.toInt for @affectedrows.
            return new RowState(new ColumnDescriptor2[0], StringUtils.toInt(request.getVariable("@affectedrows"), 0));
        }
        request.setParameter("tablename", info.getName());
        new CrmDataSource().execute(request);
        // The rows are described by the columns of the table that has the procedure's name.
        return new RowState(connection.getColumnList(connection.getCatalog(), connection.getSchema(), info.getName(), true).getDescriptors(), request.getRows());
    }

    /**
     * What the source's query evaluation takes of a block's statement: Complete when HubSpot's
     * request carries all of it.
     */
    public QueryResult run(QueryBlock block) throws Exception {
        QueryInfo info = block.getStatement();
        // The block is evaluated again, and that evaluation is recorded again for openTable.
        PushdownMode mode = evaluate(info, new PlannerConfig(connection, info.getQuery())).getPushdownMode();
        ResultState state = mode == PushdownMode.Full ? ResultState.Complete : mode == PushdownMode.Partial ? ResultState.Partial : ResultState.None;
        // Only the state is reported, and the clause lists and restrictions are always empty.
        return new QueryResult(state, new java.util.Hashtable<ClauseLevel, List<Object>>(), new java.util.ArrayList<Restriction>());
    }
}
