package DordaVik;

/**
 * A node of a statement's FROM: a table or derived table (SelectItem), a join of nodes, or rows
 * of its own. A node that is not a join has no left side. A node of a write's tree also knows
 * the node it holds, the node it belongs to, and the table it refers to.
 */
public class QueryNode extends FilterCondition {
    private final QueryNode child;
    private final QueryNode parent;
    private final TableReference reference;

    /**
     * All three links are null, as for a node outside a write's tree.
     */
    public QueryNode() {
        this(null, null, null);
    }

    /**
     * Links are stored as given; the constructor does not tie child and parent to each other.
     */
    public QueryNode(QueryNode child, QueryNode parent, TableReference reference) {
        this.child = child;
        this.parent = parent;
        this.reference = reference;
    }

    /**
     * Whether the node is a join whose chain starts at its left side.
     */
    public boolean isJoin() {
        // In this class every node answers as a leaf: not a join, and getLeft, getJoin and
        // getSession give null.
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

    public QueryNode getChild() {
        return child;
    }

    public QueryNode getParent() {
        return parent;
    }

    public TableReference getReference() {
        return reference;
    }
}
