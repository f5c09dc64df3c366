package DordaVik;

/**
 * A literal cell of a subquery's rows as a value of the condition that consumes them: its text,
 * or null for NULL.
 */
public class CellExpression implements ValueExpression {
    private final LiteralCell cell;

    /**
     * The consumer and the frame are those of the condition the cell belongs to.
     */
    public CellExpression(LiteralCell cell, ConditionConsumer consumer, ExecFrame frame) {
        this.cell = cell;
    }

    /**
     * Binds the cell to the context the condition runs in; the text needs nothing of it.
     */
    public void bind(EvalContext context) {
    }

    @Override
    public boolean isNull() {
        // NULL is told by the token's type, not by its text.
        return cell.getToken().getType() == TokenType.NULL;
    }

    @Override
    public Object getValue() {
        // The value is the token's text exactly as written; no conversion to a number or date
        // happens here.
        return isNull() ? null : cell.getToken().getText();
    }
}
