/*
 * Holds a parsed function call. The argument list is never null, and getChildren returns the same
 * list as getArguments. The window parts start null. setWindow replaces a null part with an empty
 * list, so after any setWindow call isWindow is true, even for an empty OVER clause.
 */
package DordaVik;

/**
 * A function call: its name, its arguments and, for window functions, the OVER clause.
 */
public class GroupNode extends ColumnValue {
    private final String name;
    private final ColumnIterable<FilterCondition> arguments;
    private boolean distinct;
    private ItemList<FilterCondition> partitionBy;
    private ItemList<SortItem> windowOrder;

    public GroupNode(String name, Object source, ColumnIterable arguments) {
        this.name = name;
        this.source = source;
        // A null argument list becomes an empty one, so callers can iterate without a null check.
        this.arguments = arguments == null ? new ColumnIterable<FilterCondition>() : arguments;
    }

    /**
     * The function's name; an alias does not change it.
     */
    @Override
    public String getName() {
        return name;
    }

    public ColumnIterable<FilterCondition> getArguments() {
        return arguments;
    }

    public ColumnIterable<FilterCondition> getChildren() {
        return arguments;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    /**
     * Whether the call has an OVER clause.
     */
    public boolean isWindow() {
        // Both parts are null only while setWindow has not been called.
        return partitionBy != null || windowOrder != null;
    }

    public ItemList<FilterCondition> getPartitionBy() {
        return partitionBy;
    }

    public ItemList<SortItem> getWindowOrder() {
        return windowOrder;
    }

    public void setWindow(ItemList<FilterCondition> partitionBy, ItemList<SortItem> order) {
        // Neither part stays null here, which is what marks the call as a window call.
        this.partitionBy = partitionBy == null ? new ItemList<FilterCondition>() : partitionBy;
        this.windowOrder = order == null ? new ItemList<SortItem>() : order;
    }
}
