package DordaVik;

/**
 * A subquery that gives one result (a value, or whether it has rows). It runs when it is first
 * used after it was bound (opened) and keeps its result until it is bound again; a correlated
 * subquery, whose rows depend on the row around it, runs each time. Subclasses check the shape
 * of the rows and read the result from them.
 */
public abstract class AbstractSubQuery implements SubQueryNode {
    private final Session session;
    private final boolean anyCorrelated;
    private final boolean singleValue;
    private final SubQueryListener listener;
    private boolean open;
    private Cursor result;

    /**
     * The session is the subquery as a FROM item and the column the one it gives; the correlated
     * column is the outer value it reads (null for none), and anyCorrelated tells a subquery that
     * reads one. singleValue tells a subquery whose rows must have the shape isSingleValue checks.
     * The listener gets the run of the subquery, under the frame of the statement around it.
     */
    protected AbstractSubQuery(Session session, String columnName, OrderByColumn correlatedColumn, boolean anyCorrelated, boolean singleValue, SubQueryListener listener, ExecFrame frame) {
        this.session = session;
        this.anyCorrelated = anyCorrelated;
        this.singleValue = singleValue;
        this.listener = listener;
    }

    /**
     * A node of the same subquery for another run.
     */
    protected abstract SubQueryNode newInstance(Session session, String columnName, OrderByColumn correlatedColumn, boolean anyCorrelated, SubQueryListener listener, ExecFrame frame);

    protected abstract boolean isSingleValue(ExecState execState) throws Exception;

    protected abstract Cursor buildResult(ExecState execState) throws Exception;

    @Override
    public Cursor evaluate(EvalContext context) throws Exception {
        // A correlated subquery runs on every call because the outer row it reads may have
        // changed; otherwise it runs once per bind.
        if (!open || anyCorrelated) {
            ConnectionHandle connection = context.getConnection();
            ExecState state = connection.getExecutor().execute(new RowRequest(connection, new QueryBlock(new QueryInfo(session.getRowMetadata()), 1)), listener, 2);
            try {
                // The shape is checked before buildResult, so a subquery of the wrong shape fails
                // with its text instead of giving a result.
                if (singleValue && !isSingleValue(state)) {
                    throw ErrorFactory.create(AuthType.SQL, "The subquery must give one column: {0}", getQueryText());
                }
                result = buildResult(state);
            }
            finally {
                state.closeCursor();
            }
            // Set only after a result was built.
            setOpen(true);
        }
        return result;
    }

    @Override
    public void bind(ExecFrame frame) throws Exception {
        // Only open is cleared; the old result stays until the next evaluate replaces it, so
        // getValueRef keeps reporting its type.
        setOpen(false);
    }

    /**
     * The column of the result: the subquery's first, of its type when it has run.
     */
    @Override
    public ValueRef getValueRef(int rowIndex, int columnIndex) {
        // Before the first run result is null and the type is Types.NULL.
        return new ValueRef(columnIndex, result == null ? java.sql.Types.NULL : result.getSqlType());
    }

    protected ValueRef createValueRef(int index, ColumnDescriptor2 metadata) {
        return new ValueRef(index, metadata.getType());
    }

    public Session getSession() {
        return session;
    }

    /**
     * The subquery as it was written.
     */
    protected String getQueryText() {
        // A null session gives the text "null" instead of throwing.
        return String.valueOf(session);
    }

    protected void setOpen(boolean open) {
        this.open = open;
    }
}
