package DordaVik;

/**
 * Two conditions joined by AND or OR.
 */
public class LogicalCondition extends FilterCondition {
    private final LogicalOperator operator;
    private final FilterCondition left;
    private final FilterCondition right;

    public LogicalCondition(LogicalOperator operator, FilterCondition left, FilterCondition right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    public LogicalOperator getLogicalOperator() {
        return operator;
    }

    public FilterCondition getLeftCondition() {
        return left;
    }

    public FilterCondition getRightCondition() {
        return right;
    }

    /**
     * Adds to out the conditions that AND joins in node, or node itself when it is no AND.
     */
    static void splitAnd(FilterCondition node, java.util.List<FilterCondition> out) {
        // Splits AND trees of any shape, left to right: (a AND b) AND (c OR d) gives a, b, (c OR
        // d). OR nodes stay whole; null sides are dropped.
        if (node instanceof LogicalCondition && ((LogicalCondition) node).getLogicalOperator() == LogicalOperator.And) {
            splitAnd(((LogicalCondition) node).getLeftCondition(), out);
            splitAnd(((LogicalCondition) node).getRightCondition(), out);
        }
        else if (node != null) {
            out.add(node);
        }
    }
}
