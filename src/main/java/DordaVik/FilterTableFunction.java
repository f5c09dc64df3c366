package DordaVik;

/**
 * Plans a block that reads a derived table (a SELECT in FROM).
 */
public class FilterTableFunction extends TableFunction {
    public FilterTableFunction(TableExpr table, TableInfo info) {
        super(table, info);
    }

    @Override
    protected TableMetadata resolveSource(QueryContext context) {
        SelectStatement block = block();
        // Only a derived table whose block has no join is planned from the block; any other gives
        // null. parent has to be a TableInfo, or the cast throws.
        return ((TableInfo) parent).isDerived() && block.getSelect().getJoin() == null ? block : null;
    }
}
