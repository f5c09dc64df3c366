/*
 * Turns the table a query block reads into a Source of rows. openSource picks one of four kinds: a
 * single empty row for the dummy table, UnionSource for a UNION, StateSource over a statement the
 * executor runs for a derived table, or the executor's own reading of a schema table. A caller
 * reads a source with read() until it gives null, describes the rows with getColumns, and releases
 * it with close.
 */
package DordaVik;

/**
 * The table a query block reads: none (a SELECT without FROM reads the planner's DummyTable), a
 * derived table, or a table of the connection's schema.
 */
public class TableInfo implements TableBuilderContext {
    private final ConnectionHandle connection;
    private final SelectItem item;
    /**
     * Set for a SELECT without FROM; openSource then never reads item.
     */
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
        // Checked first, because every branch below reads item.
        if (dummy) {
            return new OneRowSource();
        }
        // A UNION is taken ahead of the derived-table branch, so its blocks run one after another
        // in UnionSource.
        if (item.getStatement() instanceof UnionQuery) {
            return new UnionSource(executor, frame, (UnionQuery) item.getStatement(), item.getName());
        }
        if (isDerived()) {
            // executor.select runs when the source is opened, not at the first read.
            return new StateSource(executor.select(frame.getStatement().derived(item.getStatement())), item.getName());
        }
        return executor.openTable(this, frame);
    }

    /**
     * The one row of no columns that a SELECT without FROM reads.
     */
    static class OneRowSource implements Source {
        /**
         * Set by the first read, so a second read gives null and isExhausted turns true.
         */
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
            // Once done is set, state.next() is not called again, so reads after the end give null
            // without touching the state.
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
            // Built on the first call and kept, so later calls give the same array.
            if (columns == null) {
                ColumnDescriptor2[] inner = state.getColumns();
                columns = new ColumnDescriptor2[inner.length];
                for (int i = 0; i < inner.length; i++) {
                    // The alias is set on a clone of each descriptor, not on the descriptor the
                    // state gave.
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

    /**
     * The rows of the blocks of a UNION ALL, one block after the other. A column takes the
     * widest type the blocks give it (a NULL written in a block gives none), and the first
     * block's name.
     */
    static class UnionSource implements Source {
        private final java.util.List<StateSource> blocks = new java.util.ArrayList<StateSource>();
        private final UnionQuery union;
        private ColumnDescriptor2[] columns;
        /**
         * Index of the block being read; it only grows.
         */
        private int current;

        UnionSource(Executor executor, ExecFrame frame, UnionQuery union, String alias) throws Exception {
            this.union = union;
            for (SelectStatement block : union.getUnions()) {
                blocks.add(new StateSource(executor.select(frame.getStatement().derived(block)), alias));
            }
        }

        @Override
        public Row read() throws Exception {
            // A block that gives null is passed for good, so null comes back only after every
            // block is spent: with block A of 2 rows and block B of 1 row, reads give A1, A2, B1,
            // then null.
            for (; current < blocks.size(); current++) {
                Row row = blocks.get(current).read();
                if (row != null) {
                    return row;
                }
            }
            return null;
        }

        @Override
        public ColumnDescriptor2[] getColumns() throws Exception {
            if (columns == null) {
                // Starts from the first block's descriptors; the array is cloned so replacing an
                // entry leaves that block's own array as it was.
                columns = blocks.get(0).getColumns().clone();
                // Marks a column once a block that does not write NULL for it has given its type.
                boolean[] typed = new boolean[columns.length];
                for (int b = 0; b < blocks.size(); b++) {
                    ColumnDescriptor2[] other = blocks.get(b).getColumns();
                    if (other.length != columns.length) {
                        throw ErrorFactory.create(AuthType.SQL, "The SELECTs of a UNION give {0} and {1} columns.", String.valueOf(columns.length), String.valueOf(other.length));
                    }
                    for (int i = 0; i < columns.length; i++) {
                        // When a block's column list is shorter than the descriptors, item is null
                        // here and the column is not skipped.
                        ColumnValue item = i < union.getUnions().get(b).getColumns().size() ? union.getUnions().get(b).getColumns().get(i) : null;
                        if (item instanceof ValueSource && ((ValueSource) item).getTypedValue().getValueType() == ValueType.NULL) {
                            continue;
                        }
                        // The first typed block sets the column; a later block replaces it only
                        // when TypeRules.shouldWiden says its type is wider. For blocks SELECT
                        // NULL and SELECT 5, block 0 is skipped and block 1 types the column,
                        // which keeps block 0's name.
                        if (!typed[i] || TypeRules.shouldWiden(columns[i].getType(), other[i].getType())) {
                            ColumnDescriptor2 wider = other[i].clone();
                            wider.setName(columns[i].getName());
                            columns[i] = wider;
                        }
                        typed[i] = true;
                    }
                }
            }
            return columns;
        }

        @Override
        public boolean isExhausted() {
            // True with no blocks, or once read has moved past the last one.
            return current >= blocks.size();
        }

        @Override
        public void close() throws Exception {
            // Closes each block's cursor, in block order.
            for (StateSource block : blocks) {
                block.close();
            }
        }
    }
}
