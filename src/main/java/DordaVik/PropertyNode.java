/*
 * Represents a column reference with the FROM item it was resolved to, its written qualifier and
 * an index. It also sets the inherited source text, the form by which other code reads the
 * reference back.
 */
package DordaVik;

/**
 * A column reference: [qualifier.]column, with the FROM item it was resolved to.
 */
public class PropertyNode extends ColumnValue {
    private final SelectItem table;
    private final String columnName;
    private final String qualifier;
    private final int index;

    public PropertyNode(SelectItem table, String columnName, String alias, String qualifier, int index) {
        this.table = table;
        this.columnName = columnName;
        this.alias = alias;
        this.qualifier = qualifier;
        this.index = index;
        // The source is the reference as written, without the alias: qualifier "c" and column
        // "email" give "c.email", and no qualifier gives "email".
        this.source = qualifier == null ? columnName : qualifier + "." + columnName;
    }

    public PropertyNode(String columnName) {
        // An unresolved reference: no FROM item, alias or qualifier, and index -1.
        this(null, columnName, null, null, -1);
    }

    public SelectItem getTable() {
        return table;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * The column's name; the alias does not change it.
     */
    @Override
    public String getName() {
        return columnName;
    }

    public String getQualifier() {
        return qualifier;
    }

    @Override
    public String getTableAlias() {
        return qualifier;
    }

    public int getIndex() {
        return index;
    }
}
