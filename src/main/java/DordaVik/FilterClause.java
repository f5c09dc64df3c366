package DordaVik;

/**
 * The comparisons of a WHERE by column: the columns compared, in the order they first appear, and
 * for each OR branch the comparisons of its AND terms at the position of their column (null where
 * the branch does not compare that column). "A = 1 AND B = 2 OR A = 3" gives the columns [A, B]
 * and the groups [[A = 1, B = 2], [A = 3, null]].
 */
public class FilterClause {
    private final ColumnIterable<ColumnValue> columns = new ColumnIterable<ColumnValue>();
    private final ColumnIterable<FilterCondition[]> conditions = new ColumnIterable<FilterCondition[]>();

    public ColumnIterable<ColumnValue> getColumns() {
        return columns;
    }

    public ColumnIterable<FilterCondition[]> getConditions() {
        return conditions;
    }

    /**
     * A null WHERE gives no columns and no groups. Columns are matched by name regardless of case,
     * and the first spelling seen is kept.
     */
    static FilterClause of(FilterCondition where) {
        FilterClause clause = new FilterClause();
        java.util.List<java.util.List<FilterComparison>> branches = new java.util.ArrayList<java.util.List<FilterComparison>>();
        branches(where, branches);
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (java.util.List<FilterComparison> branch : branches) {
            for (FilterComparison comparison : branch) {
                // The cast holds because terms keeps only comparisons whose left side is a
                // ColumnValue.
                ColumnValue column = (ColumnValue) comparison.getLeftOperand();
                if (!names.contains(column.getName().toLowerCase())) {
                    names.add(column.getName().toLowerCase());
                    clause.columns.add(column);
                }
            }
        }
        for (java.util.List<FilterComparison> branch : branches) {
            // Sized after every branch has been read, so each group has exactly one slot per
            // column.
            FilterCondition[] group = new FilterCondition[names.size()];
            for (FilterComparison comparison : branch) {
                // When a branch compares the same column twice, only its last comparison is kept.
                group[names.indexOf(((ColumnValue) comparison.getLeftOperand()).getName().toLowerCase())] = comparison;
            }
            clause.conditions.add(group);
        }
        return clause;
    }

    /**
     * Splits a condition into its OR branches, each the list of the column comparisons ANDed in
     * it.
     */
    private static void branches(FilterCondition node, java.util.List<java.util.List<FilterComparison>> out) {
        // Parentheses are looked through, so (A = 1 OR B = 2) OR C = 3 gives three branches.
        if (node instanceof GroupedCondition) {
            branches(((GroupedCondition) node).getInnerCondition(), out);
        }
        else if (node instanceof LogicalCondition && ((LogicalCondition) node).getLogicalOperator() == LogicalOperator.Or) {
            branches(((LogicalCondition) node).getLeftCondition(), out);
            branches(((LogicalCondition) node).getRightCondition(), out);
        }
        else if (node != null) {
            java.util.List<FilterComparison> terms = new java.util.ArrayList<FilterComparison>();
            terms(node, terms);
            out.add(terms);
        }
    }

    /**
     * Only ANDs and parentheses are looked through. An OR inside an AND, a NOT, and a comparison
     * whose left side is not a column add nothing, so A = 1 AND (B = 2 OR C = 3) keeps only A = 1.
     */
    private static void terms(FilterCondition node, java.util.List<FilterComparison> out) {
        if (node instanceof GroupedCondition) {
            terms(((GroupedCondition) node).getInnerCondition(), out);
        }
        else if (node instanceof LogicalCondition && ((LogicalCondition) node).getLogicalOperator() == LogicalOperator.And) {
            terms(((LogicalCondition) node).getLeftCondition(), out);
            terms(((LogicalCondition) node).getRightCondition(), out);
        }
        else if (node instanceof FilterComparison && ((FilterComparison) node).getLeftOperand() instanceof ColumnValue) {
            out.add((FilterComparison) node);
        }
    }
}
