package DordaVik;

/**
 * An expression of a statement that evaluates itself for a row once it is bound to a run.
 */
interface ExpressionNode {
    /**
     * bind must come before evaluate, which works against the bound run.
     */
    void bind(ExecFrame frame) throws Exception;

    Cursor evaluate(Row row) throws Exception;
}
