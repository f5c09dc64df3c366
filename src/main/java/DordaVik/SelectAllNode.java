/*
 * Represents a star in a select list; the optional qualifier doubles as the table alias.
 */
package DordaVik;

/**
 * The * of a select list, or qualifier.*.
 */
public class SelectAllNode extends ColumnValue {
    private final String qualifier;

    public SelectAllNode(String qualifier) {
        this.qualifier = qualifier;
        // For example, qualifier "t" gives the source text "t.*", and null gives "*".
        this.source = qualifier == null ? "*" : qualifier + ".*";
    }

    @Override
    public String getName() {
        return "*";
    }

    @Override
    public String getTableAlias() {
        return qualifier;
    }
}
