package DordaVik;

/**
 * Makes the steps of plans, for the top statement and for its subqueries.
 */
public interface SubQueryListener {
    /**
     * Gives the cursor of one plan step, for the operator in the given scope and mode.
     */
    RowCursor buildStep(ColumnCollection scope, ExecFrame frame, PlanOperator operator, ExecMode mode) throws Exception;
}
