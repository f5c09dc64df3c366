package DordaVik;

/**
 * The context of the rows a block gave when it was run ahead for its columns: each item of
 * its select list stands in the column of its position.
 */
public class PrefetchedContext extends EvalContext {
    private final ColumnDescriptor2[] columns;

    public PrefetchedContext(ConnectionHandle connection, TableMetadata block, ColumnDescriptor2[] columns) {
        super(connection);
        this.columns = columns;
        ColumnIterable<ColumnValue> items = block.getColumns();
        // Items and columns pair by position. Whatever lies past the shorter of the two stays
        // unbound.
        for (int i = 0; i < items.size() && i < columns.length; i++) {
            bind(items.get(i), columns[i]);
        }
    }

    @Override
    public ColumnDescriptor2[] getColumns() {
        return columns;
    }
}
