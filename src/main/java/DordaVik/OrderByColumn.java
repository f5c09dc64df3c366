package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * Compiled terms by which rows are ordered or grouped (ORDER BY terms, PARTITION BY terms): for
 * a row it gives a SortKeyValue of the terms' values. An ordered column still has to be sorted
 * by the engine; an unordered one is already in the rows' order (or asks for none).
 */
class OrderByColumn {
    private final EvalContext context;
    /**
     * One state serves every row: evaluate moves it to each row in turn, so two evaluations on one
     * instance must not overlap.
     */
    private final RowState state;
    private final List<Expression> terms;
    private final boolean[] descending;
    private final Boolean[] nullsFirst;
    private final boolean ordered;
    private final List<Object> attached = new ArrayList<Object>();
    private ExecFrame frame;
    /**
     * Until setType is called, the key counts as java.sql.Types.OTHER.
     */
    private int type = java.sql.Types.OTHER;

    OrderByColumn(EvalContext context, List<Expression> terms, boolean[] descending, Boolean[] nullsFirst, boolean ordered) {
        this.context = context;
        this.state = new RowState(context.getColumns());
        this.terms = terms;
        this.descending = descending;
        this.nullsFirst = nullsFirst;
        this.ordered = ordered;
    }

    /**
     * Ascending terms over the rows of the context's columns, such as PARTITION BY.
     */
    static OrderByColumn of(EvalContext context, SubqueryRunner subqueries, List<FilterCondition> nodes, boolean ordered) throws Exception {
        List<Expression> terms = new ArrayList<Expression>();
        ExpressionCompiler compiler = new ExpressionCompiler(context, subqueries);
        for (FilterCondition node : nodes) {
            terms.add(compiler.compile(node));
        }
        // Every term ascending with no null position given, so nulls sort first.
        return new OrderByColumn(context, terms, new boolean[terms.size()], new Boolean[terms.size()], ordered);
    }

    public boolean isOrdered() {
        return ordered;
    }

    public boolean isUnordered() {
        return !ordered;
    }

    /**
     * Binds the terms to the frame of a run, whose case rule orders text.
     */
    public void prepare(ExecFrame frame) {
        this.frame = frame;
    }

    /**
     * The key of a row of the context's columns.
     */
    public SortKeyValue evaluate(Row row) throws Exception {
        state.at(row);
        // A fresh array per row, so a key taken earlier keeps its values after the next row.
        Object[] values = new Object[terms.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = terms.get(i).evaluate(context, state);
        }
        return new SortKeyValue(this, values);
    }

    /**
     * The order of two keys: term by term, each in its direction; nulls first when ascending and
     * last when descending, unless the term says otherwise.
     */
    int compare(Object[] a, Object[] b, ExecFrame frame) throws Exception {
        // A frame passed in wins over the prepared one; with neither, strings go through the
        // context's comparator.
        ExecFrame rule = frame != null ? frame : this.frame;
        for (int i = 0; i < terms.size(); i++) {
            int result;
            // Both arrays must hold at least one value per term. Two nulls tie; a null against a
            // value is settled here, before the direction is applied.
            if (a[i] == null || b[i] == null) {
                if (a[i] == b[i]) {
                    continue;
                }
                // Example: ascending, a null and b = 5 gives first = true and -1, so the null
                // comes first; descending gives 1, so the null comes last.
                boolean first = nullsFirst[i] != null ? nullsFirst[i] : !descending[i];
                return (a[i] == null) == first ? -1 : 1;
            }
            // Case-sensitive order only when the frame's rule keeps case; otherwise the comparator
            // decides.
            if (a[i] instanceof String && b[i] instanceof String && rule != null && !rule.ignoresCase()) {
                result = ((String) a[i]).compareTo((String) b[i]);
            }
            else {
                result = context.getComparator().compareValues(a[i], b[i]);
            }
            if (result != 0) {
                // Descending reverses only the comparison of two values, never where nulls go.
                return descending[i] ? -result : result;
            }
        }
        return 0;
    }

    /**
     * Passes the order a node's rows follow on to a node made from it.
     */
    public void attach(Node from, Node to) {
        attached.add(to);
    }

    /**
     * The SQL type of the key, when a row value stands for it.
     */
    public void setType(int type) {
        this.type = type;
    }
}
