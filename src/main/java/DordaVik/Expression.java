package DordaVik;

/**
 * A compiled expression: it computes its value for the current row and tells the SQL type of
 * that value.
 */
public interface Expression {
    Object evaluate(EvalContext context, ExecState state) throws Exception;

    /**
     * Needs no row, so it can run while compiling.
     */
    EvalResult resolveType(EvalContext context) throws Exception;

    /**
     * Whether the value is the same for every row.
     */
    boolean isConstant() throws Exception;
}
