/*
 * Evaluates EXISTS as one boolean: every instance reports a single value, and its result is a
 * BOOLEAN scalar built from what execState.next() returns.
 */
package DordaVik;

/**
 * EXISTS (subquery): whether the subquery gives a row.
 */
class ExistsSubQuery extends AbstractSubQuery {
    ExistsSubQuery(Session session, SubQueryListener listener, ExecFrame frame) {
        super(session, null, null, false, false, listener, frame);
    }

    @Override
    protected SubQueryNode newInstance(Session session, String columnName, OrderByColumn correlatedColumn, boolean anyCorrelated, SubQueryListener listener, ExecFrame frame) {
        // A new instance drops the column name and correlation arguments and keeps only the
        // session, listener and frame.
        return new ExistsSubQuery(session, listener, frame);
    }

    @Override
    protected boolean isSingleValue(ExecState execState) {
        return true;
    }

    @Override
    protected Cursor buildResult(ExecState execState) throws Exception {
        return new ScalarResult(execState.next(), java.sql.Types.BOOLEAN, false);
    }
}
