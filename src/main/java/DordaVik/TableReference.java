package DordaVik;

/**
 * The table a node of a statement refers to.
 */
public class TableReference {
    private final SelectItem table;

    public TableReference(SelectItem table) {
        this.table = table;
    }

    /**
     * The select item that names the table.
     */
    public SelectItem getTable() {
        return table;
    }
}
