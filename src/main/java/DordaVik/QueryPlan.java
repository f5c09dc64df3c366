package DordaVik;

/**
 * The plan of a query block: the block, the name it is known by and the table it reads.
 */
public class QueryPlan {
    private final SelectStatement table;

    QueryPlan(SelectStatement table) {
        this.table = table;
    }

    public QueryPlan getRoot() {
        return this;
    }

    public SelectStatement getTable() {
        return table;
    }

    /**
     * The name of the block's FROM item: its alias, else its table.
     */
    public String getName() {
        SelectItem item = table.getSelect();
        // Null when the block has no FROM item.
        return item == null ? null : item.getName();
    }

    public boolean hasSource() {
        // A derived table does not count as a source, though getSource still returns it.
        return table.getSelect() != null && !table.getSelect().isSubquery();
    }

    public SelectItem getSource() {
        return table.getSelect();
    }
}
