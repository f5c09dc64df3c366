package DordaVik;

/**
 * A node of a statement's FROM: a table or derived table (SelectItem), a join of nodes, or rows
 * of its own. A node that is not a join has no left side.
 */
public class QueryNode extends FilterCondition {
    /**
     * Whether the node is a join whose chain starts at its left side.
     */
    public boolean isJoin() {
        return false;
    }

    public QueryNode getLeft() {
        return null;
    }

    /**
     * The join that follows the node, or null.
     */
    public JoinClause getJoin() {
        return null;
    }

    /**
     * The FROM item the node reads through, or null.
     */
    public SelectItem getSession() {
        return null;
    }
}
