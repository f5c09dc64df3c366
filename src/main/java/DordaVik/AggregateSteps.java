/*
 * Walks the expression trees of one SELECT block to gather the calls that a grouping or window
 * step must compute, and later binds the columns those steps produced back to the same call nodes.
 * findAggregates searches the select list, HAVING and ORDER BY, while findWindows searches only
 * the select list. Both share collect, which skips sub-queries and EXISTS and does not look inside
 * a call it has taken.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the aggregates and window functions of a query block, and ties the columns that a
 * grouping or window step computed to the nodes they stand for.
 */
class AggregateSteps {
    static List<GroupNode> findAggregates(SelectStatement block) {
        List<GroupNode> found = new ArrayList<GroupNode>();
        for (ColumnValue column : block.getColumns()) {
            collect(column, found, false);
        }
        collect(block.getHaving(), found, false);
        for (SortItem item : block.getOrderBy()) {
            collect(item.getExpression(), found, false);
        }
        return found;
    }

    static List<GroupNode> findWindows(SelectStatement block) {
        List<GroupNode> found = new ArrayList<GroupNode>();
        for (ColumnValue column : block.getColumns()) {
            collect(column, found, true);
        }
        return found;
    }

    private static void collect(FilterCondition node, List<GroupNode> found, boolean windows) {
        // A null node, as from a query without HAVING, adds nothing.
        if (node == null || node instanceof SubQueryFilter || node instanceof ExistsFilter) {
            return;
        }
        if (node instanceof GroupNode) {
            GroupNode call = (GroupNode) node;
            // In window mode any window call is taken; otherwise only a non-window call named
            // COUNT, SUM, MIN, MAX or AVG is taken. A call that is not taken has its arguments
            // searched, so UPPER(MAX(x)) yields MAX(x).
            if (call.isWindow() == windows && (windows || AggregateUtil.isAggregate(call.getName()))) {
                found.add(call);
                return;
            }
            for (FilterCondition argument : call.getArguments()) {
                collect(argument, found, windows);
            }
        }
        else if (node instanceof BinaryExpression) {
            collect(((BinaryExpression) node).getLeft(), found, windows);
            collect(((BinaryExpression) node).getRight(), found, windows);
        }
        else if (node instanceof LogicalCondition) {
            collect(((LogicalCondition) node).getLeftCondition(), found, windows);
            collect(((LogicalCondition) node).getRightCondition(), found, windows);
        }
        else if (node instanceof UnaryExpression) {
            collect(((UnaryExpression) node).getOperand(), found, windows);
        }
        else if (node instanceof GroupedCondition) {
            collect(((GroupedCondition) node).getInnerCondition(), found, windows);
        }
    }

    /**
     * Binds each computed column of the rows to its node.
     */
    static void bindComputed(EvalContext context, ColumnDescriptor2[] columns) {
        // Only columns with a computed node are bound, so plain source columns stay unbound in the
        // context.
        for (ColumnDescriptor2 column : columns) {
            if (column.computedNode != null) {
                context.bind(column.computedNode, column);
            }
        }
    }

    static boolean isComputed(ColumnDescriptor2 column) {
        return column.computedNode != null;
    }
}
