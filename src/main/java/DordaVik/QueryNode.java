package DordaVik;

/**
 * A node of a statement's tree: the node it holds, the node it belongs to, and the table it
 * refers to.
 */
public class QueryNode extends FilterCondition {
    private final QueryNode child;
    private final QueryNode parent;
    private final TableReference reference;

    public QueryNode(QueryNode child, QueryNode parent, TableReference reference) {
        this.child = child;
        this.parent = parent;
        this.reference = reference;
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
