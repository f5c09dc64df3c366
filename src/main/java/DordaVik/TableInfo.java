package DordaVik;

/**
 * The table a query block reads: none (a SELECT without FROM reads the planner's DummyTable), a
 * derived table, or a table of the connection's schema.
 */
public class TableInfo implements TableBuilderContext {
    private final ConnectionHandle connection;
    private final SelectItem item;
    private final boolean dummy;

    TableInfo(ConnectionHandle connection, SelectItem item, boolean dummy) {
        this.connection = connection;
        this.item = item;
        this.dummy = dummy;
    }

    public boolean isDummy() {
        return dummy;
    }

    public boolean isDerived() {
        return item != null && item.isSubquery();
    }

    public SelectItem getItem() {
        return item;
    }

    public String getName() {
        return item == null ? null : item.getTableName();
    }

    public ConnectionHandle getConnection() {
        return connection;
    }

    /**
     * The rows of the table for a run of the plan.
     */
    Source openSource(ExecFrame frame, Executor executor) throws Exception {
        if (dummy) {
            return new OneRowSource();
        }
        if (isDerived()) {
            return new StateSource(executor.select(frame.getStatement().derived(item.getStatement())), item.getName());
        }
        return executor.openTable(this, frame);
    }

    /**
     * The one row of no columns that a SELECT without FROM reads.
     */
    static class OneRowSource implements Source {
        private boolean done;

        @Override
        public Row read() {
            if (done) {
                return null;
            }
            done = true;
            return new Row();
        }

        @Override
        public ColumnDescriptor2[] getColumns() {
            return new ColumnDescriptor2[0];
        }

        @Override
        public boolean isExhausted() {
            return done;
        }

        @Override
        public void close() {
        }
    }

    /**
     * The rows of an executed statement, as the table of another one.
     */
    static class StateSource implements Source {
        private final ExecState state;
        private final String alias;
        private ColumnDescriptor2[] columns;
        private boolean done;

        StateSource(ExecState state, String alias) {
            this.state = state;
            this.alias = alias;
        }

        @Override
        public Row read() throws Exception {
            if (done || !state.next()) {
                done = true;
                return null;
            }
            Object[] values = new Object[state.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = state.getValue(i);
            }
            return new Row(values);
        }

        @Override
        public ColumnDescriptor2[] getColumns() throws Exception {
            if (columns == null) {
                ColumnDescriptor2[] inner = state.getColumns();
                columns = new ColumnDescriptor2[inner.length];
                for (int i = 0; i < inner.length; i++) {
                    columns[i] = inner[i].clone();
                    columns[i].setTableAlias(alias);
                }
            }
            return columns;
        }

        @Override
        public boolean isExhausted() {
            return done;
        }

        @Override
        public void close() throws Exception {
            state.closeCursor();
        }
    }
}
