package DordaVik;

/**
 * Plans a block that reads one table of the source, without joins.
 */
public class SimpleTableFunction extends TableFunction {
    public SimpleTableFunction(TableExpr table, TableInfo info) {
        super(table, info);
    }

    @Override
    protected TableMetadata resolveSource(QueryContext context) {
        SelectStatement block = block();
        TableInfo info = (TableInfo) parent;
        return !info.isDummy() && !info.isDerived() && block.getSelect().getJoin() == null ? block : null;
    }
}
