package DordaVik;

/**
 * A comparison a column takes part in: the other side (a column, or a constant) and the
 * operator.
 */
class Constraint {
    /**
     * The other side of the comparison; it is a constant when its isConstant() is true.
     */
    private final ColumnRef column;
    private final FilterOperator operator;

    Constraint(ColumnRef column, FilterOperator operator) {
        this.column = column;
        this.operator = operator;
    }

    public ColumnRef getColumn() {
        return column;
    }

    public FilterOperator getOperator() {
        return operator;
    }
}
