package DordaVik;

/**
 * A column of a FROM item, as the planner and the constraint analysis refer to it.
 */
public class ColumnRef implements Comparable<ColumnRef> {
    private final String tableAlias;
    private final String name;

    public ColumnRef(String tableAlias, String name) {
        this.tableAlias = tableAlias;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getTableAlias() {
        return tableAlias;
    }

    @Override
    public int compareTo(ColumnRef other) {
        // String.valueOf turns a null alias into "null", so a missing alias compares without
        // throwing; a null name would throw.
        int byTable = String.valueOf(tableAlias).compareToIgnoreCase(String.valueOf(other.tableAlias));
        return byTable != 0 ? byTable : name.compareToIgnoreCase(other.name);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ColumnRef && compareTo((ColumnRef) other) == 0;
    }

    @Override
    public int hashCode() {
        // Folds case as equals does, so references that differ only in case hash alike.
        return (String.valueOf(tableAlias) + "." + name).toLowerCase().hashCode();
    }

    /**
     * Whether the reference stands for a constant rather than a column.
     */
    public boolean isConstant() {
        return false;
    }

    /**
     * The column the reference names.
     */
    public ColumnRef getColumn() {
        return this;
    }
}
