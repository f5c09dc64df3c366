package DordaVik;

import java.util.Iterator;
import java.util.List;

/**
 * A condition on the rows of a subquery: operand IN (subquery), or NOT IN. The subquery runs
 * once; its distinct rows (buildRows) become value rows (buildValueExpressions), which the
 * condition compares with the operand through its consumer, in SQL's three-valued logic. The
 * value rows can also be written as a list of literals (buildInList) for a source that takes
 * one.
 */
abstract class SubqueryCondition extends CompiledCondition {
    /**
     * Whether the condition holds when a row matches (IN) or when none does (NOT_IN).
     */
    enum Operator {
        IN, NOT_IN
    }

    private final Session session;
    private final ConditionConsumer consumer;
    private final boolean skipOnNull;
    private final SubQueryListener listener;
    private final ExecFrame frame;
    private final Operator operator;
    /**
     * Set by bind; loadUniqueRows reads the connection from it, so bind must come first.
     */
    private EvalContext context;
    private SqlValue uniqueRows;
    private List<ValueExpression[]> valueRows;
    private boolean valueRowsLoaded;

    /**
     * The session is the subquery as a FROM item and the name the column it gives; skipOnNull
     * leaves out the subquery's rows of nulls only.
     */
    protected SubqueryCondition(Session session, String name, ConditionConsumer consumer, boolean skipOnNull, SubQueryListener listener, ExecFrame frame, Operator operator) {
        this.session = session;
        this.consumer = consumer;
        this.skipOnNull = skipOnNull;
        this.listener = listener;
        this.frame = frame;
        this.operator = operator;
    }

    /**
     * The same condition for another session or consumer.
     */
    protected abstract CompiledCondition copy(Session session, String name, ConditionConsumer consumer, boolean skipOnNull, SubQueryListener listener, ExecFrame frame);

    /**
     * Whether the subquery's rows are the ones of this condition's operand.
     */
    protected abstract boolean matchesIndex(ExecState rows) throws Exception;

    protected abstract SqlValue buildRows(ExecState rows) throws Exception;

    protected abstract List<SqlCell[]> toCells(SqlValue uniqueRows) throws Exception;

    protected abstract String buildInList(boolean ignoreNulls) throws Exception;

    protected abstract List<ValueExpression[]> buildValueExpressions(boolean ignoreNulls) throws Exception;

    /**
     * Binds the condition to the context its operand is evaluated in.
     */
    void bind(EvalContext context) {
        this.context = context;
    }

    protected EvalContext getContext() {
        return context;
    }

    protected ConditionConsumer getConsumer() {
        return consumer;
    }

    protected ExecFrame getFrame() {
        return frame;
    }

    protected Operator getOperator() {
        return operator;
    }

    /**
     * Moves the cursor to the first row; false when the subquery gave none.
     */
    protected boolean moveFirst(ExecState rows) throws Exception {
        return rows.next();
    }

    /**
     * Whether a row can join the rows read so far: the engine reads them all.
     */
    protected boolean canAddRow(int count) {
        // No limit on the count, so every row of the subquery is read.
        return true;
    }

    /**
     * Whether the subquery's rows of nulls stay.
     */
    protected boolean keepNulls() {
        return !skipOnNull;
    }

    /**
     * Ends the reading of the subquery's rows.
     */
    protected void finishScan(boolean more, ExecState rows) throws Exception {
        rows.closeCursor();
    }

    /**
     * The subquery's distinct rows, run once; ignoreNulls leaves out the rows holding a null.
     */
    protected SqlValue loadUniqueRows(boolean ignoreNulls) throws Exception {
        // The subquery runs once per condition; later calls reuse the rows even when bind has set
        // another context.
        if (uniqueRows == null) {
            ConnectionHandle connection = context.getConnection();
            ExecState rows = connection.getExecutor().execute(new RowRequest(connection, new QueryBlock(new QueryInfo(session.getRowMetadata()), 1)), listener, 2);
            // The cursor is closed before the throw so that it is not left open.
            if (!matchesIndex(rows)) {
                rows.closeCursor();
                throw ErrorFactory.create(AuthType.SQL, "The subquery's rows are not those of the condition: {0}", String.valueOf(session));
            }
            uniqueRows = buildRows(rows);
        }
        // Without ignoreNulls the cached set is returned as is; with it a new set is built on each
        // call.
        if (!ignoreNulls) {
            return uniqueRows;
        }
        UniqueRowSet kept = new UniqueRowSet(context);
        // With ignoreNulls, buildRows must have given a UniqueRowSet, or this cast fails.
        for (RowTuple row : ((UniqueRowSet) uniqueRows).keySet()) {
            boolean hasNull = false;
            for (Iterator<SqlValue> cells = row.iterator(); cells.hasNext();) {
                // Any null cell leaves out the whole row: (1, NULL) is dropped as well as (NULL,
                // NULL).
                hasNull |= cells.next().isNull();
            }
            if (!hasNull) {
                kept.put(row, Boolean.TRUE);
            }
        }
        return kept;
    }

    /**
     * The value rows of the subquery (null when it gave none), made once.
     */
    protected List<ValueExpression[]> getValueRows(boolean ignoreNulls) throws Exception {
        // The list without nulls is built on each call; only the full list is cached.
        if (ignoreNulls) {
            return buildValueExpressions(true);
        }
        // A flag, because null is a valid cached result (no rows) and cannot mark "not loaded".
        if (!valueRowsLoaded) {
            valueRows = buildValueExpressions(false);
            valueRowsLoaded = true;
        }
        return valueRows;
    }

    /**
     * IN: TRUE when a value of the subquery matches the operand; otherwise NULL when a match was
     * unknown (a null on either side), else FALSE. NOT IN is its negation, and an empty subquery
     * makes IN FALSE and NOT IN TRUE whatever the operand.
     */
    @Override
    public Object evaluate(EvalContext context, ExecState state) throws Exception {
        // The full list, nulls kept: a null in the subquery must make a failed IN unknown rather
        // than false.
        List<ValueExpression[]> rows = getValueRows(false);
        boolean in = operator == Operator.IN;
        // No rows: the operand is never evaluated, so a null operand still gives IN FALSE and NOT
        // IN TRUE.
        if (rows == null) {
            return !in;
        }
        Object operand = consumer.getOperand().evaluate(context, state);
        boolean unknown = false;
        for (ValueExpression[] row : rows) {
            // Checked per row, so a wrong width fails only once a row is reached; an empty list
            // gives the no-match result.
            if (row.length != 1) {
                throw ErrorFactory.create(AuthType.SQL, "The subquery of IN must give one column: {0}", String.valueOf(session));
            }
            // The consumer answers null when the comparison is unknown because of a null.
            Boolean match = consumer.matches(operand, row[0].getValue(), context);
            if (match == null) {
                unknown = true;
            }
            else if (match) {
                // The first match decides, so a null in a later row does not matter: 1 IN (1,
                // NULL) is TRUE.
                return in;
            }
        }
        // 2 IN (1, NULL) and 2 NOT IN (1, NULL) both give NULL; 2 IN (1, 3) gives FALSE.
        return unknown ? null : !in;
    }
}
