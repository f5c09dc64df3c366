package DordaVik;

/**
 * A subquery in an expression. The query is the subquery as a FROM node, whose session's
 * block describes its rows; the node that runs it gives the value.
 */
public abstract class SubqueryExpression extends AbstractExpression {
    protected final QueryNode query;
    protected EvalResult resultType;
    private SubQueryNode node;

    protected SubqueryExpression(QueryNode query) {
        this.query = query;
    }

    /**
     * Gives the expression the node that runs the subquery.
     */
    SubqueryExpression withNode(SubQueryNode node) {
        this.node = node;
        return this;
    }

    /**
     * The subquery's value; null when it gave no row.
     */
    @Override
    public Object evaluate(EvalContext context, ExecState state) throws Exception {
        // The node must have been given by withNode before this runs.
        Cursor result = node.evaluate(context);
        // An empty result is SQL NULL, as for a scalar subquery that returns no row.
        return result.isEmpty() ? null : result.getValue();
    }
}
