/*
 * Row steps of a plan, each a RowCursor: openStep takes the column descriptors of the step before
 * and returns its own, and nextRow yields one row at a time. Scan reads a table or join through a
 * ResultBuffer. Filter and Project pull rows from the step before: Filter keeps the rows whose
 * condition is true, and Project evaluates the select list into new rows. openStep has to run
 * before nextRow, because it builds the source, compiled expressions, context and row state that
 * nextRow reads.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps a plan is made of.
 */
class PlanSteps {
    /**
     * Reads the rows of the block's table through a ResultBuffer.
     */
    static class Scan extends RowCursor {
        private final Executor executor;
        private final ExecFrame frame;
        private final TableResult table;
        private Source source;
        private BaseIterator rows;

        Scan(Executor executor, ExecFrame frame, TableResult table) {
            this.executor = executor;
            this.frame = frame;
            this.table = table;
        }

        @Override
        protected ColumnDescriptor2[] openStep(ColumnDescriptor2[] input) throws Exception {
            // A joined table is opened through Joins and a plain one through its own table; the
            // input descriptors are not read.
            source = table.getJoined() != null ? Joins.open(executor, frame, table.getJoined()) : table.getTable().openSource(frame, executor);
            rows = new ResultBuffer(source);
            ColumnDescriptor2[] columns = source.getColumns();
            // Returns clones in a new array rather than the source's own descriptors; later steps
            // such as Project clone and rename what they take from this array.
            ColumnDescriptor2[] copy = new ColumnDescriptor2[columns.length];
            for (int i = 0; i < columns.length; i++) {
                copy[i] = columns[i].clone();
            }
            return copy;
        }

        @Override
        protected Row nextRow() throws Exception {
            return rows.fetch(null);
        }

        @Override
        public void close(boolean all) throws Exception {
            // source is still null when close comes before openStep.
            if (source != null) {
                source.close();
            }
        }
    }

    /**
     * Passes the rows for which a condition is true.
     */
    static class Filter extends RowCursor {
        private final Executor executor;
        private final FilterCondition condition;
        private Expression compiled;
        private EvalContext context;
        private RowState state;

        Filter(Executor executor, ExecFrame frame, FilterCondition condition) {
            this.executor = executor;
            this.condition = condition;
        }

        @Override
        protected ColumnDescriptor2[] openStep(ColumnDescriptor2[] input) throws Exception {
            // Context, computed-column binding and compilation happen in this order, each over the
            // input descriptors, before any row is pulled.
            context = new EvalContext(executor.getConnection()).forColumns(input);
            AggregateSteps.bindComputed(context, input);
            compiled = new ExpressionCompiler(context, executor).compile(condition);
            state = new RowState(input);
            return input;
        }

        @Override
        protected Row nextRow() throws Exception {
            for (Row row = pull(); row != null; row = pull()) {
                // Only a truth value equal to Boolean.TRUE passes; any other result drops the row,
                // and the loop pulls the next one, returning null once the input is spent.
                if (Boolean.TRUE.equals(ExpressionCompiler.truth(context, compiled.evaluate(context, state.at(row))))) {
                    return row;
                }
            }
            return null;
        }
    }

    /**
     * Computes the select list. * gives the columns of the input (of one table for t.*); the
     * input's hidden columns (kept for ORDER BY) follow the select list's.
     */
    static class Project extends RowCursor {
        private final Executor executor;
        private final SelectStatement block;
        private final List<Expression> expressions = new ArrayList<Expression>();
        private EvalContext context;
        private RowState state;

        Project(Executor executor, ExecFrame frame, SelectStatement block) {
            this.executor = executor;
            this.block = block;
        }

        @Override
        protected ColumnDescriptor2[] openStep(ColumnDescriptor2[] input) throws Exception {
            context = new EvalContext(executor.getConnection()).forColumns(input);
            AggregateSteps.bindComputed(context, input);
            state = new RowState(input);
            ExpressionCompiler compiler = new ExpressionCompiler(context, executor);
            List<ColumnDescriptor2> columns = new ArrayList<ColumnDescriptor2>();
            for (ColumnValue item : block.getColumns()) {
                // A star item expands to every input column that is neither hidden nor computed,
                // and each column is read back by its name and table alias.
                if (item instanceof SelectAllNode) {
                    for (ColumnDescriptor2 column : input) {
                        if (column.isHidden() || AggregateSteps.isComputed(column)) {
                            continue;
                        }
                        String qualifier = item.getTableAlias();
                        // An unqualified star takes all of these columns; t.* takes only those
                        // whose table alias or table name matches t, ignoring case.
                        if (qualifier == null || qualifier.equalsIgnoreCase(column.getTableAlias()) || qualifier.equalsIgnoreCase(column.getTableName())) {
                            expressions.add(new ExpressionCompiler.Column(new PropertyNode(null, column.getName(), null, column.getTableAlias(), -1)));
                            columns.add(column.clone());
                        }
                    }
                    continue;
                }
                Expression expression = compiler.compile(item);
                EvalResult type = expression.resolveType(context);
                // A column whose type can't be resolved is described as VARCHAR under its computed
                // name.
                ColumnDescriptor2 column = type == null ? new ColumnDescriptor2(columnName(item), java.sql.Types.VARCHAR)
                        : new ColumnDescriptor2(columnName(item), type.type, type.precision, type.scale);
                // A plain column reference keeps the source column's whole descriptor instead of
                // the derived one; with an alias, it keeps that descriptor under the alias name.
                if (item instanceof PropertyNode && item.getAlias() == null) {
                    ColumnDescriptor2 source = context.findColumn(item);
                    column = source.clone();
                }
                else if (item instanceof PropertyNode) {
                    column = context.findColumn(item).clone();
                    column.setName(item.getAlias());
                }
                expressions.add(expression);
                columns.add(column);
            }
            return columns.toArray(new ColumnDescriptor2[0]);
        }

        /**
         * The name of a result column: its alias, the column's name, or the expression as
         * written.
         */
        static String columnName(ColumnValue item) {
            // The alias comes first, then a column reference's own name, else the source text; a
            // null source gives the text "null".
            if (item.getAlias() != null) {
                return item.getAlias();
            }
            if (item instanceof PropertyNode) {
                return item.getName();
            }
            return String.valueOf(item.getSource());
        }

        @Override
        protected Row nextRow() throws Exception {
            Row row = pull();
            if (row == null) {
                return null;
            }
            state.at(row);
            // Values follow the order of the expressions, which is also the order of the columns
            // that openStep returned, star expansions included.
            Object[] values = new Object[expressions.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = expressions.get(i).evaluate(context, state);
            }
            return new Row(values);
        }
    }
}
