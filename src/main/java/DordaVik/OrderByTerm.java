/*
 * Compiles sort items into the terms, directions and null placements that OrderByColumn compares
 * by. It also keeps one node that stands for the whole ORDER BY: the sole item's expression, or a
 * ValueList of all the items' expressions.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * ORDER BY terms compiled over a step's rows, with the node they were written as: the term, or
 * the list of the terms.
 */
class OrderByTerm extends OrderByColumn {
    private final FilterCondition expression;

    private OrderByTerm(EvalContext context, List<Expression> terms, boolean[] descending, Boolean[] nullsFirst, boolean ordered, FilterCondition expression) {
        super(context, terms, descending, nullsFirst, ordered);
        this.expression = expression;
    }

    static OrderByTerm ofItems(EvalContext context, SubqueryRunner subqueries, List<SortItem> items, boolean ordered) throws Exception {
        ExpressionCompiler compiler = new ExpressionCompiler(context, subqueries);
        List<Expression> terms = new ArrayList<Expression>();
        boolean[] descending = new boolean[items.size()];
        Boolean[] nullsFirst = new Boolean[items.size()];
        FilterCondition[] nodes = new FilterCondition[items.size()];
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            SortItem item = items.get(i);
            terms.add(compiler.compile(item.getExpression()));
            descending[i] = item.isDescending();
            // Left null when no position is written, so compare falls back to nulls first when
            // ascending and last when descending; any written position other than FIRST counts as
            // last.
            nullsFirst[i] = item.getNullsPosition() == null ? null : Boolean.valueOf("FIRST".equals(item.getNullsPosition()));
            nodes[i] = item.getExpression();
            // Rebuilds the written text of the list; for example, items a and b DESC give "a, b
            // DESC".
            text.append(i > 0 ? ", " : "").append(item.getExpression()).append(item.isDescending() ? " DESC" : "");
        }
        // A single item needs no list and no text, so its own expression is kept.
        FilterCondition expression = nodes.length == 1 ? nodes[0] : new ValueList(nodes).withSource(text.toString());
        return new OrderByTerm(context, terms, descending, nullsFirst, ordered, expression);
    }

    public FilterCondition getExpression() {
        return expression;
    }
}
