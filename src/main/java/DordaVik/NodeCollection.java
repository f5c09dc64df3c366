package DordaVik;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Simple storage class to store the current active nodes.
 *
 */
public class NodeCollection {

    // The list of active nodes.
    private ArrayList<Node> nodes = new ArrayList<>();

    /**
     * Creates a child node from the given node and adds it to the collection.
     * If the given node has an OrderBy then it is attached to the new child.
     *
     * @param nodeKind
     *      The type of node to create.
     *
     * @param index
     *      The index to give the new node.
     *
     * @param child
     *      The node to create the new node from.
     *
     * @throws Exception
     *      Failed to build the node.
     */
    public void addNode(int nodeKind, int index, Node child) throws Exception {
        // The child cannot be null.
        Checks.require(child != null);

        // Get the orderby of the given node.
        OrderByColumn parentOder = child.getOrderBy();

        // Construct the child as a node.
        Node node = child.createChild(nodeKind, this);

        // Set the index of the new node.
        node.setIndex(index);

        // The order is attached only after the child has been created and indexed.
        if (parentOder != null) {
            // Attach the parent order.
            parentOder.attach(child, node);
        }

        // Add the child node to the active list.
        nodes.add(node);
    }

    /**
     * Counts the number of active nodes.
     *
     * @return
     *      True if there are more than 1, otherwise false.
     */
    public boolean hasMultipleActive() {
        int active = 0;

        Iterator<Node> iter = nodes.iterator();
        while (iter.hasNext()) {
            Node node = iter.next();

            // A node is active if it hasn't closed itself.
            if (node.isClosed() == false) {
                active ++;
            }
        }

        return active > 1;
    }

    /**
     * Fetches the list of active nodes added to the collection
     *
     * @return
     *      The ArrayList of Node objects added to the collection.
     */
    public ArrayList<Node> getNodes() {
        return nodes;
    }
}
