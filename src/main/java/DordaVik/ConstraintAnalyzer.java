package DordaVik;

/**
 * Finds the constraints of the ON conditions of a FROM chain: each comparison of a column with
 * another column or a constant, taken from the terms of the conditions' ANDs (an OR proves
 * nothing of its sides).
 */
class ConstraintAnalyzer {
    /**
     * The constraints of the ON conditions of the node's joins: of the first levels ones, or of
     * all (-1).
     */
    public ColumnConstraintMap collect(QueryNode node, int levels, AnalysisMode mode, QueryContext context) {
        ColumnConstraintMap constraints = new ColumnConstraintMap();
        int level = 0;
        for (JoinClause join = node.getJoin(); join != null && (levels < 0 || level < levels); join = join.getRight().getJoin(), level++) {
            collect(join.getCondition(), constraints);
        }
        return constraints.isEmpty() ? null : constraints;
    }

    private void collect(FilterCondition condition, ColumnConstraintMap constraints) {
        if (condition instanceof GroupedCondition) {
            collect(((GroupedCondition) condition).getInnerCondition(), constraints);
        }
        else if (condition instanceof LogicalCondition && ((LogicalCondition) condition).getLogicalOperator() == LogicalOperator.And) {
            collect(((LogicalCondition) condition).getLeftCondition(), constraints);
            collect(((LogicalCondition) condition).getRightCondition(), constraints);
        }
        else if (condition instanceof FilterComparison) {
            FilterComparison comparison = (FilterComparison) condition;
            ColumnRef left = ref(comparison.getLeft());
            ColumnRef right = ref(comparison.getRight());
            add(constraints, left, right, comparison.getOperator());
            add(constraints, right, left, comparison.getOperator().reverse());
        }
    }

    private static void add(ColumnConstraintMap constraints, ColumnRef column, ColumnRef other, FilterOperator operator) {
        if (column == null || column.isConstant() || other == null) {
            return;
        }
        ConstraintGroup group = new ConstraintGroup();
        group.add(new Constraint(other, operator));
        constraints.computeIfAbsent(column, c -> new ConstraintList()).add(group);
    }

    /**
     * A column of a FROM item (by the item's name), a constant, or null for anything else.
     */
    private static ColumnRef ref(FilterCondition node) {
        if (node instanceof PropertyNode) {
            PropertyNode property = (PropertyNode) node;
            String table = property.getQualifier() != null ? property.getQualifier() : property.getTable() != null ? property.getTable().getName() : null;
            return table == null ? null : new ColumnRef(table, property.getColumnName());
        }
        if (node instanceof ValueSource || node instanceof VariableRef) {
            return new ColumnRef(null, String.valueOf(node)) {
                @Override
                public boolean isConstant() {
                    return true;
                }
            };
        }
        return null;
    }
}
