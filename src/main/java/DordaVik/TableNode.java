package DordaVik;

/**
 * A node of a statement's tree that stands for a table.
 */
public class TableNode extends QueryNode {
    public TableNode(QueryNode parent, TableReference reference) {
        // The first argument of the QueryNode constructor is always null for a table node.
        super(null, parent, reference);
    }
}
