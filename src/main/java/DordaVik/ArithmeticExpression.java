package DordaVik;

/**
 * Arithmetic on two operands: + - * / % and || (concatenation).
 */
public class ArithmeticExpression extends BinaryExpression implements ExpressionNode {
    private final String operator;

    public ArithmeticExpression(FilterCondition left, FilterCondition right, String operator) {
        super(left, right);
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }

    private EvalContext bound;

    /**
     * Binds the expression to a run, on whose connection it evaluates.
     */
    @Override
    public void bind(ExecFrame frame) {
        // Each bind makes a new context on the run's connection.
        bound = new EvalContext(frame.getConnection());
    }

    /**
     * The value of the expression over its operands, which read no column: one without an
     * operator is the value of its left operand.
     */
    @Override
    public Cursor evaluate(Row row) throws Exception {
        // Unbound, the expression evaluates on a context with no connection.
        EvalContext context = bound != null ? bound : new EvalContext(null);
        // Compiled again on every call. Without an operator, only the left operand is compiled.
        Expression expression = new ExpressionCompiler(context, null).compile(operator == null ? left : this);
        // The row state has no columns, so an operand that reads a column has nothing to read.
        Object value = expression.evaluate(context, new RowState(new ColumnDescriptor2[0]).at(row));
        return new ScalarResult(value, expression.resolveType(context).type, false);
    }
}
