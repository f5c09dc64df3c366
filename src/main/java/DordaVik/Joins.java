/*
 * Builds a left-deep chain of sources: open rejects RIGHT and FULL joins, reduces outer joins
 * using the names nullRejected finds in WHERE, and wraps the root item's rows in one JoinSource
 * per join. Each JoinSource reads its right item fully at construction and hashes it on equal
 * columns of one type family. It then streams left rows against their bucket, testing the ON
 * condition on each pair. A LEFT join gives a null-padded row when no pair passes.
 */
package DordaVik;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The rows of a FROM chain of joins (INNER, LEFT and CROSS), joined left to right. Outer joins
 * whose joined item the WHERE condition rejects when null become inner (OuterJoinReducer); the
 * columns that an ON condition makes equal (PropagatedEqualities) key a hash of the joined
 * item's rows, and the whole ON condition decides each pair.
 */
class Joins {
    static Source open(Executor executor, ExecFrame frame, SelectStatement block) throws Exception {
        for (JoinClause join : block.getJoins()) {
            // This is checked before any item is opened, so an unsupported join fails without
            // reading rows.
            if (join.getType() == JoinType.RIGHT || join.getType() == JoinType.FULL) {
                throw ErrorFactory.create(AuthType.SQL, "{0} JOIN is not supported.", join.getType().name());
            }
        }
        // The reduced chain replaces the block's select, so each join below is read with the type
        // it has after reduction.
        SelectItem root = new OuterJoinReducer(new JoinReducerConfig(nullRejected(block.getWhere()))).reduce(block.getSelect());
        Source rows = openItem(executor, frame, root);
        // rows grows with each step, so the third item is joined against the result of the first
        // two.
        for (SelectItem item = root; item.getJoin() != null; item = item.getJoin().getRight()) {
            JoinClause join = item.getJoin();
            // The right item is copied without its own join, so it opens as one table and the rest
            // of the chain is not opened by it.
            SelectItem right = SelectItem.builder(join.getRight()).withJoins(null).build();
            // A copy of the item that has only this join lets PropagatedEqualities see only this
            // ON condition's equalities.
            SelectItem step = SelectItem.builder(item).withJoins(new JoinClause(join.getType(), right, join.getCondition(), join.getUsing(), join.getHints())).build();
            PropagatedEqualities equalities = new PropagatedEqualities(Collections.<QueryNode>singletonList(step), new ConstraintAnalyzer(), frame.getPlanner().getContext(), QueryNotes.forStatement(frame.getStatement()));
            // The new JoinSource becomes the left side of the next step, and its constructor
            // already reads the whole right item.
            rows = new JoinSource(executor, frame, rows, openItem(executor, frame, join.getRight()), join, equalities.getEqualities());
        }
        return rows;
    }

    private static Source openItem(Executor executor, ExecFrame frame, SelectItem item) throws Exception {
        return new TableInfo(executor.getConnection(), item, false).openSource(frame, executor);
    }

    /**
     * The names (in lower case) of the FROM items a WHERE condition rejects when their columns
     * are null: an item one of whose columns a term of the condition's AND compares (by an
     * operator that is false for null).
     */
    private static HashSet<String> nullRejected(FilterCondition where) {
        HashSet<String> names = new HashSet<String>();
        // Parentheses are looked through.
        if (where instanceof GroupedCondition) {
            names.addAll(nullRejected(((GroupedCondition) where).getInnerCondition()));
        }
        else if (where instanceof LogicalCondition && ((LogicalCondition) where).getLogicalOperator() == LogicalOperator.And) {
            names.addAll(nullRejected(((LogicalCondition) where).getLeftCondition()));
            names.addAll(nullRejected(((LogicalCondition) where).getRightCondition()));
        }
        else if (where instanceof FilterComparison) {
            FilterComparison comparison = (FilterComparison) where;
            FilterOperator operator = comparison.getOperator();
            // IS, IS NOT and the DISTINCT forms can be true for null, so their columns reject
            // nothing; WHERE b.x = 1 adds b, and WHERE b.x IS NULL adds nothing.
            if (operator != FilterOperator.IS && operator != FilterOperator.IS_NOT && operator != FilterOperator.NOT_DISTINCT_FROM && operator != FilterOperator.DISTINCT_FROM) {
                for (FilterCondition side : new FilterCondition[] { comparison.getLeft(), comparison.getRight() }) {
                    if (side instanceof PropertyNode) {
                        PropertyNode column = (PropertyNode) side;
                        // The qualifier as written comes before the name of the bound table.
                        String table = column.getQualifier() != null ? column.getQualifier() : column.getTable() != null ? column.getTable().getName() : null;
                        if (table != null) {
                            names.add(table.toLowerCase());
                        }
                    }
                }
            }
        }
        return names;
    }

    /**
     * The rows of a join of the rows so far (left) with a FROM item (right).
     */
    static class JoinSource implements Source {
        private final Source left;
        private final ColumnDescriptor2[] columns;
        private final int leftWidth;
        private final boolean outer;
        private final ExecFrame frame;
        private final EvalContext context;
        private final RowState state;
        private final Expression condition;
        /**
         * Every right row in read order; they are the candidates when no key columns were found.
         */
        private final List<Row> rightRows = new ArrayList<Row>();
        /**
         * Right rows grouped by key; rows with a null key are left out.
         */
        private final Map<RowValueExpression, List<Row>> hashed = new HashMap<RowValueExpression, List<Row>>();
        /**
         * leftKeys[i] indexes the joined row and rightKeys[i] the right row alone; both arrays
         * have one entry per key pair.
         */
        private final int[] leftKeys;
        private final int[] rightKeys;
        /**
         * The left row being matched; null when the next read must fetch a new one.
         */
        private Row current;
        private List<Row> candidates;
        /**
         * next indexes candidates, and matched records whether any pair of current passed.
         */
        private int next;
        private boolean matched;
        private boolean done;

        JoinSource(Executor executor, ExecFrame frame, Source left, Source right, JoinClause join, EquivalenceSets equalities) throws Exception {
            this.left = left;
            this.frame = frame;
            // Only LEFT is outer here; INNER and CROSS give only pairs that pass.
            this.outer = join.getType() == JoinType.LEFT;
            ColumnDescriptor2[] a = left.getColumns();
            ColumnDescriptor2[] b = right.getColumns();
            leftWidth = a.length;
            columns = new ColumnDescriptor2[a.length + b.length];
            for (int i = 0; i < columns.length; i++) {
                // Each descriptor is cloned before setIndex renumbers it; left width 2 and right
                // width 3 give indexes 0 to 4, and the right's first column gets 2.
                columns[i] = (i < a.length ? a[i] : b[i - a.length]).clone();
                columns[i].setIndex(i);
            }
            context = new EvalContext(executor.getConnection()).forColumns(columns);
            state = new RowState(columns);
            // With no ON condition every candidate pair passes.
            condition = join.getCondition() == null ? null : new ExpressionCompiler(context, executor).compile(join.getCondition());
            List<int[]> keys = new ArrayList<int[]>();
            if (equalities != null) {
                // Each set of equal columns gives at most one key pair: the first of its columns
                // found on the left and the first found on the right.
                for (HashSet<ColumnRef> set : equalities) {
                    int l = -1;
                    int r = -1;
                    for (ColumnRef column : set) {
                        int index = find(column);
                        if (index >= 0 && index < leftWidth && l < 0) {
                            l = index;
                        }
                        else if (index >= leftWidth && r < 0) {
                            r = index;
                        }
                    }
                    // Pairs of different families are not hashed; they still face the ON condition
                    // but do not narrow the candidates.
                    if (l >= 0 && r >= 0 && family(columns[l].getType()) == family(columns[r].getType())) {
                        // The right index is made relative to the right row, because key() reads
                        // right rows before they are joined.
                        keys.add(new int[] { l, r - leftWidth });
                    }
                }
            }
            leftKeys = new int[keys.size()];
            rightKeys = new int[keys.size()];
            for (int i = 0; i < keys.size(); i++) {
                leftKeys[i] = keys.get(i)[0];
                rightKeys[i] = keys.get(i)[1];
            }
            // The right item is read to its end and closed here, so all of its rows stay in memory
            // for the whole join.
            for (Row row = right.read(); row != null; row = right.read()) {
                rightRows.add(row);
                RowValueExpression key = key(row, rightKeys);
                if (key != null) {
                    hashed.computeIfAbsent(key, k -> new ArrayList<Row>()).add(row);
                }
            }
            right.close();
        }

        /**
         * The column of a FROM item's column, by the item's name; -1 when the rows have none.
         */
        private int find(ColumnRef column) {
            for (int i = 0; i < columns.length; i++) {
                // A column matches by name and by its alias, taken as either the alias or the
                // table name; a ColumnRef without an alias matches nothing.
                if (columns[i].getName().equalsIgnoreCase(column.getName()) && column.getTableAlias() != null
                        && (column.getTableAlias().equalsIgnoreCase(columns[i].getTableAlias()) || column.getTableAlias().equalsIgnoreCase(columns[i].getTableName()))) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * The kinds of values whose keys compare as their hashes do.
         */
        private static int family(int type) {
            // Numbers, date-times, booleans and strings each share one code; any other type is its
            // own family, so BINARY pairs only with BINARY.
            switch (type) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.DECIMAL:
            case Types.NUMERIC:
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
                return 1;
            case Types.DATE:
            case Types.TIMESTAMP:
                return 2;
            case Types.BIT:
            case Types.BOOLEAN:
                return 3;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGVARCHAR:
            case Types.LONGNVARCHAR:
                return 4;
            default:
                return type;
            }
        }

        /**
         * The key of a row's key columns; null when a key value is null (it equals nothing).
         */
        private RowValueExpression key(Row row, int[] indexes) {
            Object[] values = new Object[indexes.length];
            for (int i = 0; i < indexes.length; i++) {
                values[i] = row.getObject(indexes[i]);
                // One null value makes the whole key null; key values (1, null) give null, so the
                // row is never matched by key.
                if (values[i] == null) {
                    return null;
                }
            }
            return EngineSteps.key(frame, values);
        }

        @Override
        public Row read() throws Exception {
            // Each left row is worked through fully before the next is read; done stops further
            // reads once left runs out.
            while (!done) {
                if (current == null) {
                    current = left.read();
                    if (current == null) {
                        done = true;
                        break;
                    }
                    if (leftKeys.length == 0) {
                        // Without key columns every right row is a candidate, as in a nested loop.
                        candidates = rightRows;
                    }
                    else {
                        RowValueExpression key = key(current, leftKeys);
                        // A left row with a null key has no candidates, but it can still give an
                        // outer row below.
                        candidates = key == null ? Collections.<Row>emptyList() : hashed.getOrDefault(key, Collections.<Row>emptyList());
                    }
                    next = 0;
                    matched = false;
                }
                // next and candidates survive between calls, so a left row with three matches
                // returns one per call.
                while (next < candidates.size()) {
                    Row joined = join(current, candidates.get(next++));
                    // Only TRUE passes; FALSE and null both reject the pair.
                    if (condition == null || Boolean.TRUE.equals(ExpressionCompiler.truth(context, condition.evaluate(context, state.at(joined))))) {
                        matched = true;
                        return joined;
                    }
                }
                // For LEFT with no passing pair the right side is padded with nulls: left (1, 'a')
                // with right width 2 gives (1, 'a', null, null).
                Row unmatched = outer && !matched ? join(current, null) : null;
                // Clearing current makes the next iteration read the next left row.
                current = null;
                if (unmatched != null) {
                    return unmatched;
                }
            }
            return null;
        }

        private Row join(Row a, Row b) {
            Object[] values = new Object[columns.length];
            // At most leftWidth values are copied, so a longer row is cut and a shorter one leaves
            // nulls.
            System.arraycopy(a.toArray(), 0, values, 0, Math.min(a.size(), leftWidth));
            if (b != null) {
                // Right values start at leftWidth, matching the order of the combined columns.
                System.arraycopy(b.toArray(), 0, values, leftWidth, Math.min(b.size(), columns.length - leftWidth));
            }
            return new Row(values);
        }

        @Override
        public ColumnDescriptor2[] getColumns() {
            return columns;
        }

        @Override
        public boolean isExhausted() {
            // True only after left ran out, even if rows were returned before.
            return done;
        }

        @Override
        public void close() throws Exception {
            // Only left is closed here because the constructor already closed the right source.
            left.close();
        }
    }
}
