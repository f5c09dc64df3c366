/*
 * Builds the cursors that work on rows after the source has read them. Aggregate folds the input
 * into groups, Window appends ROW_NUMBER columns, and Distinct drops repeated rows. SortedProject
 * appends hidden ORDER BY columns, and Sort orders the rows and then trims those columns off. Each
 * cursor works out its output columns in openStep from its input columns, then makes rows in
 * nextRow by pulling from its input. The key helper normalizes values so that Distinct, the GROUP
 * BY groups and DISTINCT aggregate arguments all treat equal values alike. SortedProject and Sort
 * must both see the same remapped ORDER BY, because Sort finds the hidden columns by their
 * position.
 */
package DordaVik;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * The steps that work on rows once they are read: grouping with its aggregates, window
 * functions, DISTINCT and ORDER BY, and the select list that keeps the ORDER BY terms it does
 * not show.
 */
class EngineSteps {
    /**
     * Whether the engine sorts the block's rows: it has an ORDER BY, and the source sorts none
     * of it or leaves terms to the engine (as Selector decides the SORT step).
     */
    static boolean sortsLocally(ExecFrame frame) {
        SelectStatement block = frame.getQuery();
        QueryPlanner planner = frame.getPlanner();
        List<Object> items = planner.getClauseItems(ClauseLevel.OrderBy);
        // Pushdown mode None always means a local sort. Otherwise the sort is local only when the
        // planner still holds ORDER BY clause items. A null item list with pushdown on counts as
        // fully sorted by the source.
        return !block.getOrderBy().isEmpty() && (planner.getPushdownMode() == PushdownMode.None || items != null && !items.isEmpty());
    }

    /**
     * The ORDER BY terms as the rows of the select list read them: a term that is a select-list
     * item names its column.
     */
    static ItemList<SortItem> remapOrderBy(ExecFrame frame, ItemList<SortItem> pushed) throws Exception {
        SelectStatement block = frame.getQuery();
        QueryPlanner planner = frame.getPlanner();
        // Sort cuts the result at the length of the list passed in, so the result must be at least
        // that long or subList throws.
        return OrderByPushdown.pushOrderBy(planner.canPushOrderBy(true), planner, planner.getContext(), pushed, block.getSelect(), block.getColumns(), block.getColumns(), null, null);
    }

    /**
     * A row value of the values, as a key of a group, a distinct row or a join: numbers key by
     * their value whatever their class, dates by their instant.
     */
    static RowValueExpression key(ExecFrame frame, Object[] values) {
        RowValueExpression key = new RowValueExpression(frame);
        for (Object value : values) {
            Object keyed = value;
            // NaN and infinite Doubles keep their Double value, because new BigDecimal throws
            // NumberFormatException on their strings. Example: Integer 2, Long 2 and Double 2.0
            // all become BigDecimal 2, since stripTrailingZeros turns 2.0 into 2 and BigDecimal
            // equality also compares scale.
            if (value instanceof Number && !(value instanceof Double && (((Double) value).isNaN() || ((Double) value).isInfinite()))) {
                keyed = new BigDecimal(value.toString()).stripTrailingZeros();
            }
            else if (value instanceof java.util.Date) {
                // A java.util.Date and a java.sql.Timestamp at the same millisecond give the same
                // Long key.
                keyed = Long.valueOf(((java.util.Date) value).getTime());
            }
            // The SQL type comes from the original value, not from the normalized one.
            key.add(new ScalarResult(keyed, ExpressionCompiler.typeOf(value), false));
        }
        return key;
    }

    /**
     * The select list, followed by hidden columns for the ORDER BY terms it does not give, when
     * the engine sorts; the SORT step reads and drops them.
     */
    static class SortedProject extends PlanSteps.Project {
        /**
         * The compiled ORDER BY terms that the select list does not show. They are evaluated per
         * row in this order, which is also the order their columns are appended in openStep.
         */
        private final Executor executor;
        private final ExecFrame frame;
        private final List<Expression> hidden = new ArrayList<Expression>();
        private EvalContext context;
        private RowState state;
        /**
         * The input row most recently pulled. super.nextRow returns the projected row, but the
         * hidden terms must read the input columns, so they are evaluated over this row.
         */
        private Row last;

        SortedProject(Executor executor, ExecFrame frame, SelectStatement block) {
            super(executor, frame, block);
            this.executor = executor;
            this.frame = frame;
        }

        @Override
        protected ColumnDescriptor2[] openStep(ColumnDescriptor2[] input) throws Exception {
            ColumnDescriptor2[] output = super.openStep(input);
            SelectStatement block = frame.getQuery();
            // Without a local sort, hidden stays empty and context and state stay null, so nextRow
            // adds nothing.
            if (!sortsLocally(frame)) {
                return output;
            }
            // The hidden terms are evaluated over input rows, so they compile against the input
            // columns. The shown context below is used only to test whether a term already names
            // an output column.
            context = new EvalContext(executor.getConnection()).forColumns(input);
            AggregateSteps.bindComputed(context, input);
            state = new RowState(input);
            EvalContext shown = new EvalContext(executor.getConnection()).forColumns(output);
            ExpressionCompiler compiler = new ExpressionCompiler(context, executor);
            List<ColumnDescriptor2> columns = new ArrayList<ColumnDescriptor2>(Arrays.asList(output));
            for (SortItem item : remapOrderBy(frame, new ItemList<SortItem>(block.getOrderBy()))) {
                FilterCondition term = item.getExpression();
                // A term that is a plain reference to a shown column needs no hidden copy.
                if (term instanceof ColumnValue && shown.findColumn((ColumnValue) term) != null) {
                    continue;
                }
                // Distinct keys on the whole row, hidden columns included, so hidden values could
                // split rows that look equal; such terms are refused under DISTINCT.
                if (block.isDistinct()) {
                    throw ErrorFactory.create(AuthType.SQL, "With SELECT DISTINCT, the ORDER BY term {0} must be in the select list.", String.valueOf(term));
                }
                Expression expression = compiler.compile(term);
                EvalResult type = expression.resolveType(context);
                // A term whose type cannot be resolved is typed VARCHAR.
                ColumnDescriptor2 column = new ColumnDescriptor2(String.valueOf(term), type == null ? Types.VARCHAR : type.type);
                // Sort counts the columns not marked hidden and trims everything after them, so
                // hidden columns must come last, as they do here.
                column.setHidden(true);
                column.computedNode = term;
                hidden.add(expression);
                columns.add(column);
            }
            return columns.toArray(new ColumnDescriptor2[0]);
        }

        @Override
        protected Row pull() throws Exception {
            // Records the input row before projection, so that nextRow can evaluate the hidden
            // terms on it.
            last = super.pull();
            return last;
        }

        @Override
        protected Row nextRow() throws Exception {
            Row row = super.nextRow();
            // The null check covers the end of input; when hidden is empty the row passes through
            // unchanged.
            if (row != null && !hidden.isEmpty()) {
                state.at(last);
                for (Expression expression : hidden) {
                    row.add(expression.evaluate(context, state));
                }
            }
            return row;
        }
    }

    /**
     * ORDER BY: the terms the source sorted (a leading part, when the planner pushed one) keep
     * their order, and RowSortBuffer sorts the rows of each run of equal leading terms by the
     * others. With nothing pushed, all rows form one run. The hidden columns go.
     */
    static class Sort extends RowCursor {
        private final Executor executor;
        private final ExecFrame frame;
        /**
         * The ORDER BY is split into two OrderByColumn parts in openStep, and the buffer receives
         * both in that order.
         */
        private final RowSortBuffer buffer = new RowSortBuffer();
        /**
         * Rows the buffer has already released, waiting to be returned one per call.
         */
        private final Queue<Row> sorted = new LinkedList<Row>();
        /**
         * The number of columns not marked hidden; every row returned is cut to this width.
         */
        private int shown;
        private boolean flushed;

        Sort(Executor executor, ExecFrame frame) {
            this.executor = executor;
            this.frame = frame;
        }

        @Override
        protected ColumnDescriptor2[] openStep(ColumnDescriptor2[] input) throws Exception {
            EvalContext context = new EvalContext(executor.getConnection()).forColumns(input);
            AggregateSteps.bindComputed(context, input);
            ItemList<SortItem> pushed = new ItemList<SortItem>(frame.getQuery().getOrderBy());
            ItemList<SortItem> all = remapOrderBy(frame, pushed);
            List<OrderByColumn> terms = new ArrayList<OrderByColumn>();
            // The remapped list is cut at the ORDER BY's length: the first part becomes the first
            // OrderByColumn, and any remapped terms beyond it form the second.
            terms.add(OrderByTerm.ofItems(context, executor, all.subList(0, pushed.size()), false));
            terms.add(OrderByTerm.ofItems(context, executor, all.subList(pushed.size(), all.size()), true));
            buffer.initialize(terms, frame);
            for (ColumnDescriptor2 column : input) {
                // Arrays.copyOf(input, shown) keeps the first shown columns, which assumes every
                // hidden column follows all visible ones.
                shown += column.isHidden() ? 0 : 1;
            }
            return Arrays.copyOf(input, shown);
        }

        @Override
        protected Row nextRow() throws Exception {
            // Reads up to 100 rows per batch and hands each batch to the buffer. sortRows may
            // release none of them yet, so the loop keeps pulling until rows are ready or input
            // ends. Example: exactly 100 input rows make a full first batch with flushed false.
            // The next batch is empty with row null, so flushed becomes true and sortRows receives
            // an empty list with true.
            while (sorted.isEmpty() && !flushed) {
                List<Row> rows = new ArrayList<Row>();
                Row row = null;
                while (rows.size() < 100 && (row = pull()) != null) {
                    rows.add(row);
                }
                flushed = row == null;
                sorted.addAll(buffer.sortRows(rows, flushed));
            }
            Row row = sorted.poll();
            // A null row means the input is done. Rows already at the visible width pass through;
            // wider ones lose their trailing hidden columns.
            return row == null || row.size() == shown ? row : new Row(Arrays.copyOf(row.toArray(), shown));
        }
    }

    /**
     * SELECT DISTINCT: the first row of each set of equal rows.
     */
    static class Distinct extends RowCursor {
        private final ExecFrame frame;
        /**
         * Holds the key of every distinct row for the whole scan, so memory grows with the number
         * of distinct rows.
         */
        private final Set<RowValueExpression> seen = new HashSet<RowValueExpression>();

        Distinct(ExecFrame frame) {
            this.frame = frame;
        }

        @Override
        protected ColumnDescriptor2[] openStep(ColumnDescriptor2[] input) {
            return input;
        }

        @Override
        protected Row nextRow() throws Exception {
            for (Row row = pull(); row != null; row = pull()) {
                // Only the first of the equal rows passes. Because key normalizes numbers, a row
                // holding 1 and one holding 1.0 count as equal.
                if (seen.add(key(frame, row.toArray()))) {
                    return row;
                }
            }
            return null;
        }
    }

    /**
     * GROUP BY and the aggregates: the rows of each group (of all rows, without GROUP BY) give
     * one row of the GROUP BY terms' values and the aggregates' results. AVG is folded by
     * NumericAggregateStep and typed by AverageFunction, and AverageFunction2 gives its value;
     * SUM is folded by ColumnFilterStep; COUNT, MIN and MAX by the steps below.
     */
    static class Aggregate extends RowCursor {
        private final Executor executor;
        private final ExecFrame frame;
        /**
         * The aggregate calls, in the order their columns are appended after the GROUP BY columns.
         */
        private final List<GroupNode> calls;
        private final List<Expression> terms = new ArrayList<Expression>();
        /**
         * The fields below are parallel lists with one entry per aggregate. A null argument stands
         * for COUNT(*).
         */
        private final List<Expression> arguments = new ArrayList<Expression>();
        private final List<Integer> argumentTypes = new ArrayList<Integer>();
        private final List<GroupAggregateStep> steps = new ArrayList<GroupAggregateStep>();
        private final List<NamedFunction> finals = new ArrayList<NamedFunction>();
        /**
         * For each hidden copy column, the index of the GROUP BY term whose value it repeats.
         * Output rows are laid out as GROUP BY values, then aggregate results, then these copies,
         * and openStep and nextRow must keep that layout in step.
         */
        private final List<Integer> copies = new ArrayList<Integer>();
        private EvalContext context;
        private RowState state;
        private java.util.Iterator<Group> groups;

        Aggregate(Executor executor, ExecFrame frame, List<GroupNode> calls) {
            this.executor = executor;
            this.frame = frame;
            this.calls = calls;
        }

        /**
         * The running values of one group.
         */
        private static class Group {
            final Object[] key;
            final GroupRow row = new GroupRow();
            /**
             * One set per aggregate holding the DISTINCT values already folded into this group;
             * these sets are read only for DISTINCT aggregates.
             */
            final List<Set<RowValueExpression>> seen = new ArrayList<Set<RowValueExpression>>();

            Group(Object[] key) {
                this.key = key;
            }
        }

        @Override
        protected ColumnDescriptor2[] openStep(ColumnDescriptor2[] input) throws Exception {
            SelectStatement block = frame.getQuery();
            context = new EvalContext(executor.getConnection()).forColumns(input);
            AggregateSteps.bindComputed(context, input);
            state = new RowState(input);
            ExpressionCompiler compiler = new ExpressionCompiler(context, executor);
            List<ColumnDescriptor2> columns = new ArrayList<ColumnDescriptor2>();
            for (FilterCondition term : block.getGroupBy()) {
                Expression expression = compiler.compile(term);
                terms.add(expression);
                // A plain property reference reuses a clone of the input column's descriptor. Any
                // other term gets a new column typed from the expression.
                ColumnDescriptor2 found = term instanceof PropertyNode ? context.findColumn((PropertyNode) term) : null;
                ColumnDescriptor2 column;
                if (found != null) {
                    column = found.clone();
                }
                else {
                    EvalResult type = expression.resolveType(context);
                    column = new ColumnDescriptor2(String.valueOf(term), type == null ? Types.VARCHAR : type.type);
                    column.computedNode = term;
                }
                columns.add(column);
            }
            for (GroupNode call : calls) {
                columns.add(aggregate(call, compiler));
            }
            // A select-list item written as a GROUP BY expression reads that term's column.
            for (ColumnValue item : block.getColumns()) {
                for (int i = 0; i < terms.size(); i++) {
                    FilterCondition term = block.getGroupBy().get(i);
                    // Matches on source text, ignoring case, and never on the same node. Example:
                    // GROUP BY UPPER(name) with UPPER(NAME) in the select list adds a hidden copy
                    // of that term's column. Only the first matching term is used.
                    if (item != term && !(item instanceof PropertyNode) && !(term instanceof PropertyNode) && String.valueOf(item.getSource()).equalsIgnoreCase(String.valueOf(term.getSource()))) {
                        ColumnDescriptor2 copy = columns.get(i).clone();
                        copy.setHidden(true);
                        copy.computedNode = item;
                        columns.add(copy);
                        copies.add(i);
                        break;
                    }
                }
            }
            return columns.toArray(new ColumnDescriptor2[0]);
        }

        /**
         * Compiles an aggregate call: its argument over the input, its step, and its column.
         */
        private ColumnDescriptor2 aggregate(GroupNode call, ExpressionCompiler compiler) throws Exception {
            String name = call.getName().toUpperCase();
            ColumnIterable<FilterCondition> args = call.getArguments();
            // COUNT() and COUNT(*) both count as star. Star with any other aggregate, or more than
            // one argument, is refused.
            boolean star = args.isEmpty() || args.size() == 1 && args.get(0) instanceof SelectAllNode;
            if (args.size() > 1 || star && !name.equals("COUNT")) {
                throw ErrorFactory.create(AuthType.SQL, "Invalid {0} expression: it takes one argument.", name);
            }
            Expression argument = star ? null : compiler.compile(args.get(0));
            EvalResult type = argument == null ? null : argument.resolveType(context);
            // Without an argument, the argument type is taken as INTEGER.
            int argType = type == null ? Types.INTEGER : type.type;
            int flags = call.isDistinct() ? FunctionDescriptor.DISTINCT : 0;
            FilterCondition first = star ? null : args.get(0);
            String column = String.valueOf(call.getSource());
            FunctionDescriptor descriptor;
            GroupAggregateStep step;
            switch (name) {
            case "AVG": {
                List<Expression> list = new ArrayList<Expression>();
                list.add(argument);
                EvalResult avg = new AverageFunction(call, list).resolveType(context);
                descriptor = new FunctionDescriptor(column, avg.type, avg.precision, avg.scale, first, null, flags);
                step = new NumericAggregateStep(frame.getPlanner().getContext(), descriptor, frame);
                break;
            }
            case "SUM": {
                // Integer arguments sum into BIGINT; the scale is the larger of the type's default
                // and the argument's scale.
                int sumType = SqlTypeInfo.DataType.isInteger(argType) ? Types.BIGINT : argType;
                int[] sizes = TypeMapper.getSizes(null, sumType, null, null, null, false);
                descriptor = new FunctionDescriptor(column, sumType, sizes[0], Math.max(sizes[1], type.scale), first, null, flags);
                step = new ColumnFilterStep(frame.getPlanner().getContext(), descriptor, frame);
                break;
            }
            case "COUNT": {
                int[] sizes = TypeMapper.getSizes(null, Types.INTEGER, null, null, null, false);
                descriptor = new FunctionDescriptor(column, Types.INTEGER, sizes[0], 0, first, null, flags);
                step = new CountStep(frame.getPlanner().getContext(), descriptor, frame);
                break;
            }
            // MIN and MAX land here. The max flag is set only for the name MAX; otherwise
            // ExtremeStep keeps the smallest value.
            default: {
                descriptor = new FunctionDescriptor(column, argType, type.precision, type.scale, first, null, flags);
                step = new ExtremeStep(frame.getPlanner().getContext(), descriptor, frame, name.equals("MAX"));
                break;
            }
            }
            step.bind(String.valueOf(first), null, null, null, call.isDistinct());
            descriptor.computedNode = call;
            arguments.add(argument);
            // Numeric steps receive values converted to decimals in group, so they are typed
            // DECIMAL. COUNT(*) receives Boolean.TRUE per row, so it is typed BOOLEAN.
            argumentTypes.add(step.isNumeric() ? Types.DECIMAL : argument == null ? Types.BOOLEAN : argType);
            steps.add(step);
            // A function library entry with the same name is applied in nextRow to each non-null
            // result, but only when it reports isAggregate.
            finals.add(FunctionLibrary.contains(name) ? FunctionLibrary.get(name) : null);
            return descriptor;
        }

        @Override
        protected Row nextRow() throws Exception {
            // The first call reads the whole input. Groups are then emitted in the order they
            // first appeared, because group returns a LinkedHashMap.
            if (groups == null) {
                groups = group().values().iterator();
            }
            if (!groups.hasNext()) {
                return null;
            }
            Group group = groups.next();
            Object[] values = new Object[terms.size() + steps.size() + copies.size()];
            System.arraycopy(group.key, 0, values, 0, terms.size());
            for (int i = 0; i < steps.size(); i++) {
                // The aggregate's index i is also its slot in the group's GroupRow, matching the
                // order in which newGroup filled the slots.
                Object value = steps.get(i).result(group.row, i);
                NamedFunction library = finals.get(i);
                values[terms.size() + i] = value != null && library != null && library.isAggregate() ? library.evaluate(context, new Object[] { value }) : value;
            }
            for (int i = 0; i < copies.size(); i++) {
                values[terms.size() + steps.size() + i] = group.key[copies.get(i)];
            }
            return new Row(values);
        }

        /**
         * Reads the input into its groups, in the order the groups first appear.
         */
        private Map<RowValueExpression, Group> group() throws Exception {
            Map<RowValueExpression, Group> found = new LinkedHashMap<RowValueExpression, Group>();
            for (Row row = pull(); row != null; row = pull()) {
                state.at(row);
                Object[] key = new Object[terms.size()];
                for (int i = 0; i < key.length; i++) {
                    key[i] = terms.get(i).evaluate(context, state);
                }
                // The key is built again for put; the two key objects are equal, so the map holds
                // one entry per group.
                Group group = found.get(key(frame, key));
                if (group == null) {
                    group = newGroup(key);
                    found.put(key(frame, key), group);
                }
                for (int i = 0; i < steps.size(); i++) {
                    GroupAggregateStep step = steps.get(i);
                    Expression argument = arguments.get(i);
                    // COUNT(*) receives a non-null TRUE for every row, so every row counts;
                    // COUNT(x) skips rows where x is null.
                    Object value = argument == null ? Boolean.TRUE : argument.evaluate(context, state);
                    if (value != null && step.isNumeric()) {
                        value = context.getConverter().toDecimalValue(value);
                    }
                    // A DISTINCT aggregate skips nulls and any value already folded into this
                    // group. Example: COUNT(DISTINCT x) over 1, 1.0, null and 2 gives 2, since 1
                    // and 1.0 share a key.
                    if (step.isDistinct()) {
                        if (value == null || !group.seen.get(i).add(key(frame, new Object[] { value }))) {
                            continue;
                        }
                    }
                    step.update(group.row, i, new ScalarResult(value, argumentTypes.get(i), false));
                }
            }
            // Without GROUP BY, an empty input still yields one row of initial aggregate values,
            // e.g. CountValue's 0. With GROUP BY, an empty input yields no rows.
            if (found.isEmpty() && terms.isEmpty()) {
                found.put(key(frame, new Object[0]), newGroup(new Object[0]));
            }
            return found;
        }

        /**
         * A group with each aggregate's running value made, in the aggregates' order.
         */
        private Group newGroup(Object[] key) throws Exception {
            Group group = new Group(key);
            for (int i = 0; i < steps.size(); i++) {
                // Slot i is still empty at this point, so each step makes a new value instead of
                // reusing one.
                group.row.add(steps.get(i).getGroupValue(group.row, i, steps.get(i).isDistinct()));
                group.seen.add(new HashSet<RowValueExpression>());
            }
            return group;
        }
    }

    /**
     * COUNT: the rows (COUNT(*)) or the non-null values of a group.
     */
    static class CountStep extends GroupAggregateStep {
        CountStep(QueryContext context, ColumnDescriptor2 column, ExecFrame frame) {
            super(context, column, frame);
        }

        @Override
        protected GroupValue getGroupValue(GroupRow row, int index, boolean mergeDuplicates) {
            // Makes a new counter when slot index is not filled yet; otherwise returns the counter
            // already in that slot.
            return row.size() <= index ? new CountValue() : (GroupValue) row.getAt(index);
        }

        @Override
        protected Cursor accumulate(GroupValue value, Cursor cursor) throws Exception {
            value.add(cursor);
            return value;
        }
    }

    private static class CountValue implements GroupValue {
        private int count;

        @Override
        public void add(Cursor value) throws Exception {
            // Null values add nothing, so COUNT of a column holding only nulls stays 0.
            count += value.isNull() ? 0 : 1;
        }

        @Override
        public Object getValue() {
            return count;
        }

        @Override
        public int getSqlType() {
            return Types.INTEGER;
        }

        @Override
        public boolean isNull() {
            return false;
        }
    }

    /**
     * MIN or MAX of the non-null values of a group, by the engine's comparison.
     */
    static class ExtremeStep extends GroupAggregateStep {
        private final boolean max;

        ExtremeStep(QueryContext context, ColumnDescriptor2 column, ExecFrame frame, boolean max) {
            super(context, column, frame);
            this.max = max;
        }

        @Override
        protected GroupValue getGroupValue(GroupRow row, int index, boolean mergeDuplicates) {
            return row.size() <= index ? new ExtremeValue(max) : (GroupValue) row.getAt(index);
        }

        @Override
        protected Cursor accumulate(GroupValue value, Cursor cursor) throws Exception {
            value.add(cursor);
            return value;
        }
    }

    private static class ExtremeValue extends ScalarResult implements GroupValue {
        private static final ValueComparer COMPARER = new ValueComparer();
        private final boolean max;

        ExtremeValue(boolean max) {
            // Starts with a null value of type NULL, so a group holding only nulls gives null.
            super(null, Types.NULL, false);
            this.max = max;
        }

        @Override
        public void add(Cursor cursor) throws Exception {
            Object other = cursor.getValue();
            // The first non-null value is always kept. Later values replace it only when strictly
            // greater for MAX, or strictly smaller for MIN, where the sign flip inverts the
            // comparison, so ties keep the earliest value. Example for MAX over 3, 7, 5: 3, then
            // 7, then 7 stays.
            if (other != null && (value == null || COMPARER.compareValues(other, value) * (max ? 1 : -1) > 0)) {
                value = other;
                // The type follows the value that is kept.
                type = cursor.getSqlType();
            }
        }
    }

    /**
     * The window functions of the select list (ROW_NUMBER() OVER (PARTITION BY ... ORDER BY
     * ...)): each function reads the rows of each partition in the window's order and gives a
     * column; the rows keep the order they came in.
     */
    static class Window extends RowCursor {
        private final Executor executor;
        private final ExecFrame frame;
        private final List<GroupNode> calls;
        private final List<WindowFunction> functions = new ArrayList<WindowFunction>();
        private final List<OrderByColumn> orders = new ArrayList<OrderByColumn>();
        private final List<ValueRef> refs = new ArrayList<ValueRef>();
        private java.util.Iterator<Row> rows;
        private int width;

        Window(Executor executor, ExecFrame frame, List<GroupNode> calls) {
            this.executor = executor;
            this.frame = frame;
            this.calls = calls;
        }

        @Override
        protected ColumnDescriptor2[] openStep(ColumnDescriptor2[] input) throws Exception {
            EvalContext context = new EvalContext(executor.getConnection()).forColumns(input);
            AggregateSteps.bindComputed(context, input);
            // The input width. Each function's result column lies past it, at width plus the
            // function's index.
            width = input.length;
            List<ColumnDescriptor2> columns = new ArrayList<ColumnDescriptor2>(Arrays.asList(input));
            for (GroupNode call : calls) {
                if (!call.getName().equalsIgnoreCase("ROW_NUMBER")) {
                    throw ErrorFactory.create(AuthType.SQL, "The window function {0} is not supported.", call.getName());
                }
                OrderByColumn partition = OrderByColumn.of(context, executor, call.getPartitionBy(), false);
                partition.prepare(frame);
                // The window order is the partition terms first, then the window's own ORDER BY.
                // This keeps each partition's rows next to each other, which compute needs to find
                // where a partition starts.
                List<SortItem> order = new ArrayList<SortItem>();
                for (FilterCondition term : call.getPartitionBy()) {
                    order.add(new SortItem(term, false, null));
                }
                order.addAll(call.getWindowOrder());
                OrderByColumn ordered = OrderByTerm.ofItems(context, executor, order, true);
                ordered.prepare(frame);
                WindowFunction function = new RowNumberFunction(call, null, partition, context);
                // The result slot and the ref both take the new column's position, columns.size()
                // before it is added.
                function.setResultIndex(columns.size());
                ColumnDescriptor2 column = new ColumnDescriptor2(String.valueOf(call.getSource()), Types.INTEGER);
                column.computedNode = call;
                refs.add(new ValueRef(columns.size(), Types.INTEGER));
                columns.add(column);
                functions.add(function);
                orders.add(ordered);
            }
            return columns.toArray(new ColumnDescriptor2[0]);
        }

        @Override
        protected Row nextRow() throws Exception {
            if (rows == null) {
                List<Row> all = new ArrayList<Row>();
                for (Row row = pull(); row != null; row = pull()) {
                    // Arrays.copyOf pads the row with nulls, one slot per function result.
                    Row wide = new Row(Arrays.copyOf(row.toArray(), width + functions.size()));
                    all.add(wide);
                }
                // Each function sorts its own view of the rows. It writes only into the shared Row
                // objects, so the list keeps its input order.
                for (int i = 0; i < functions.size(); i++) {
                    compute(functions.get(i), orders.get(i), refs.get(i), all);
                }
                rows = all.iterator();
            }
            return rows.hasNext() ? rows.next() : null;
        }

        /**
         * Hands the function the rows in the window's order, starting it anew at each partition.
         */
        private void compute(WindowFunction function, OrderByColumn order, ValueRef ref, List<Row> all) throws Exception {
            KeyOrderedTreeMap<SortKeyValue, Row> sorted = new KeyOrderedTreeMap<SortKeyValue, Row>(frame);
            for (Row row : all) {
                // The map orders the rows by this function's window sort key; compute reads them
                // back in that order.
                sorted.put(order.evaluate(row), row);
            }
            SortKeyValue previous = null;
            for (Row row : sorted.values()) {
                SortKeyValue partition = function.getPartition().evaluate(row);
                // At the first row, and at each change of partition key, the function starts over
                // and its initial value is written to the slot.
                if (previous == null || previous.compare(partition, frame) != 0) {
                    row.getSlot(function.getResultIndex()).set(function.initialize(row, ref).getValue());
                }
                previous = partition;
                Cursor result = function.accumulate(row, ref);
                // An empty result means the function has already written its value into the row,
                // so the slot is not overwritten.
                if (!result.isEmpty()) {
                    row.getSlot(function.getResultIndex()).set(result.getValue());
                }
            }
        }
    }
}
