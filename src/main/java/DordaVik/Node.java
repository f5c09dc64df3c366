package DordaVik;

/**
 * A node of a tree being read that NodeCollection keeps while it is active: it makes its child
 * nodes, knows its position, the order of its rows, and whether it has closed.
 */
public interface Node {
    OrderByColumn getOrderBy();

    /**
     * Makes a child of the given kind for the collection that keeps active nodes.
     */
    Node createChild(int kind, NodeCollection collection) throws Exception;

    void setIndex(int index);

    boolean isClosed();
}
