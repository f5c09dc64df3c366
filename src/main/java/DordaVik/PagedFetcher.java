package DordaVik;

/**
 * Base of the fetchers that gather, per group row, the nested cursors that a column of the rows
 * holds: getCursor gives the cursor gathered so far at a position of the group row, merge adds
 * the next row's cursor to it, and getTypeCode is the SQL type of the result.
 */
public abstract class PagedFetcher {
    private final RowSource source;
    private final ColumnDescriptor2 column;
    private final ExecFrame frame;

    protected PagedFetcher(RowSource source, ColumnDescriptor2 column, ExecFrame frame) {
        // All three are kept as given; none is checked for null.
        this.source = source;
        this.column = column;
        this.frame = frame;
    }

    /**
     * columnIndex is a position in the group row; withUserLocale is passed on to the subclass.
     */
    protected abstract ResultSetCursor getCursor(Row row, int columnIndex, boolean withUserLocale);

    protected abstract Cursor merge(ResultSetCursor container, Cursor side) throws Exception;

    /**
     * A java.sql.Types code.
     */
    public abstract int getTypeCode();

    public ExecFrame getExecFrame() {
        return frame;
    }

    /**
     * The column whose cursors are gathered.
     */
    public ColumnDescriptor2 getColumn() {
        return column;
    }
}
