package DordaVik;

/**
 * The table a translator works on: the attributes of its columns.
 */
public class TranslationContext {
    private final ColumnList columns;

    public TranslationContext(ColumnList columns) {
        this.columns = columns;
    }

    /**
     * The attribute of a column, or null when the column or the attribute is not there.
     */
    public String getAttribute(String column, String attribute) {
        // A null column list gives null for every attribute instead of throwing.
        return columns == null ? null : columns.getColumnAttribute(column, attribute);
    }
}
