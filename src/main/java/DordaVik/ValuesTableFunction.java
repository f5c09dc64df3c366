package DordaVik;

/**
 * Plans a block without FROM: it reads one row of no columns.
 */
public class ValuesTableFunction extends TableFunction {
    public ValuesTableFunction(TableExpr table, TableInfo info) {
        super(table, info);
    }

    @Override
    protected TableMetadata resolveSource(QueryContext context) {
        // Only a dummy table gives the one empty row; otherwise there is no source.
        return ((TableInfo) parent).isDummy() ? block() : null;
    }
}
