package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes one aggregate of a grouping step. The grouping step hands it each row's value of the
 * aggregated argument together with the group's GroupRow, whose slot at the aggregate's index
 * holds the running GroupValue; at the end of the groups it gives each group's result.
 * Subclasses make the group values (getGroupValue) and fold values into them (accumulate).
 */
public abstract class GroupAggregateStep {
    private final ColumnDescriptor2 descriptor;
    private final List<String> columns = new ArrayList<String>();
    private final List<String> distinctColumns = new ArrayList<String>();
    private final List<String> orderedColumns = new ArrayList<String>();

    /**
     * The descriptor is the aggregate's result column, a FunctionDescriptor; the statement's
     * context and the frame of the run are those the step runs in.
     */
    protected GroupAggregateStep(QueryContext context, ColumnDescriptor2 descriptor, ExecFrame frame) {
        this.descriptor = descriptor;
    }

    /**
     * The group's running value at the index, made when the group has none yet.
     */
    protected abstract GroupValue getGroupValue(GroupRow row, int index, boolean mergeDuplicates) throws Exception;

    /**
     * Folds one value into the group's running value; gives the running value to keep.
     */
    protected abstract Cursor accumulate(GroupValue value, Cursor cursor) throws Exception;

    /**
     * The group's result from its running value.
     */
    protected Cursor finish(GroupValue value) throws Exception {
        // By default the running value is already the result, as it stands.
        return value;
    }

    /**
     * Names the argument the aggregate reads: as a plain column, once per distinct value (the
     * flag), or in an order of its own (an ordered call).
     */
    public void bind(String column, OrderByColumn withNulls, OrderByColumn limit, OrderByColumn order, boolean distinct) throws Exception {
        // The argument is read as a plain column only when the call gives it no order of its own.
        if (order == null) {
            addColumn(column);
        }
        if (distinct) {
            addDistinctColumn(column);
        }
        // getDescriptor casts, so the descriptor given to the constructor must be a
        // FunctionDescriptor or bind fails here.
        if (getDescriptor().isOrdered()) {
            addOrderedColumn(column);
        }
    }

    protected void addColumn(String column) {
        columns.add(column);
    }

    protected void addDistinctColumn(String column) {
        distinctColumns.add(column);
    }

    protected void addOrderedColumn(String column) {
        orderedColumns.add(column);
    }

    /**
     * Whether the aggregate folds each distinct value of a group once.
     */
    public boolean isDistinct() {
        // The aggregate is distinct as soon as one bind has named a distinct column.
        return !distinctColumns.isEmpty();
    }

    /**
     * Whether the aggregate folds numbers only: the grouping step hands it its values as numbers.
     */
    public boolean isNumeric() {
        return false;
    }

    public FunctionDescriptor getDescriptor() {
        return (FunctionDescriptor) descriptor;
    }

    public int getResultType() {
        return descriptor.getType();
    }

    public int getResultScale() {
        return descriptor.getScale();
    }

    /**
     * Folds one row's value into the group, at the aggregate's index in the GroupRow.
     */
    void update(GroupRow row, int index, Cursor value) throws Exception {
        // getGroupValue makes the group's value on its first row, so update and result read the
        // same slot. Duplicates are merged only when the aggregate is distinct.
        GroupValue current = getGroupValue(row, index, isDistinct());
        // The returned cursor replaces the slot's value, so accumulate may return a new value
        // rather than change the one it was given.
        row.getSlot(index).set(accumulate(current, value));
    }

    /**
     * The group's result: null when the group folded no value.
     */
    Object result(GroupRow row, int index) throws Exception {
        Cursor result = finish(getGroupValue(row, index, isDistinct()));
        // A null cursor and an SQL null both give null.
        return result == null || result.isNull() ? null : result.getValue();
    }
}
