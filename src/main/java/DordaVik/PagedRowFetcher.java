package DordaVik;

/**
 * Fetches paged results on top of PagedFetcher.
 */
public class PagedRowFetcher extends PagedFetcher
{
    public PagedRowFetcher(RowSource fetcherIn, ColumnDescriptor2 columnIn, ExecFrame context)
    {
        super(fetcherIn, columnIn, context);
    }

    /**
     * Extracts a nested cursor from the row, or an empty one if the row has no such column
     */
    @Override
    protected ResultSetCursor getCursor(Row amalgam, int columnIndex, boolean withUserLocale)
    {
        // The row may not contain any data
        return amalgam.size() <= columnIndex ? new MergedCursor() : (ResultSetCursor) amalgam.getObject(columnIndex);
    }

    @Override
    protected Cursor merge(ResultSetCursor container, Cursor side) throws Exception
    {
        // an empty side leaves the container unchanged
        if (side.isEmpty())
        {
            return container;
        }

        // The container must be a MergedCursor; it is appended to in place and returned.
        MergedCursor amalgam = (MergedCursor) container;
        amalgam.append(side, getExecFrame().getOptions(), getColumn());

        return amalgam;
    }

    @Override
    public int getTypeCode()
    {
        return 12;
    }
}
