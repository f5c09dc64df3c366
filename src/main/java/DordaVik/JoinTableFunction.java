/*
 * Plans a statement block as a table only when its select has a join, and builds the result from
 * that block.
 */
package DordaVik;

/**
 * Plans a block whose FROM joins tables.
 */
public class JoinTableFunction extends TableFunction {
    public JoinTableFunction(TableExpr table, TableInfo info) {
        super(table, info);
    }

    @Override
    protected TableMetadata resolveSource(QueryContext context) {
        SelectStatement block = block();
        // Null means the block's select has no join, so this function gives no metadata for it.
        return block.getSelect() != null && block.getSelect().getJoin() != null ? block : null;
    }

    @Override
    protected TableResult buildTable(SubQueryListener listener, QueryContext context, boolean streaming) {
        return new TableResult((TableInfo) parent, block(), streaming);
    }
}
