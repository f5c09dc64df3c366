package DordaVik;

/**
 * One end of a range: the value, and the operator that bounds the column by it; the origin
 * tells where the bound came from.
 */
class ValueBound {
    private final ColumnExpression expression;
    private final FilterOperator operator;

    /**
     * Expression and operator are set once here and afterwards only read.
     */
    ValueBound(ColumnExpression expression, FilterOperator operator, BoundOrigin origin) {
        this.expression = expression;
        this.operator = operator;
    }

    public ColumnExpression getExpression() {
        return expression;
    }

    public FilterOperator getOperator() {
        return operator;
    }
}
