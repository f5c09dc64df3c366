package DordaVik;

/**
 * The running values of one group: slot i holds the GroupValue of the i-th aggregate.
 */
public class GroupRow extends Row {
    public Object getAt(int index) {
        // This is getObject under another name; the grouping step reads each slot by its
        // aggregate's index.
        return getObject(index);
    }
}
