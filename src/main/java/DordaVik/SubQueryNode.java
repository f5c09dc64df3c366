package DordaVik;

/**
 * A subquery as the executor runs it: it gives its result for a row of the statement around
 * it, and is bound to each run of that statement.
 */
interface SubQueryNode {
    /**
     * The subquery's result, run on the connection of the context.
     */
    Cursor evaluate(EvalContext context) throws Exception;

    /**
     * Ties the subquery to one run of the statement around it.
     */
    void bind(ExecFrame frame) throws Exception;

    /**
     * The value at a row and column of the subquery's result.
     */
    ValueRef getValueRef(int rowIndex, int columnIndex);
}
