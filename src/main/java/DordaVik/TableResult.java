package DordaVik;

/**
 * What a table function built: the table the plan reads, or the joined block.
 */
public class TableResult {
    private final TableInfo table;
    private final SelectStatement joined;
    private final boolean streaming;

    public TableResult(TableInfo table, boolean streaming) {
        // A plain table has no joined block.
        this(table, null, streaming);
    }

    /**
     * table and joined are stored as given; either may be null.
     */
    public TableResult(TableInfo table, SelectStatement joined, boolean streaming) {
        this.table = table;
        this.joined = joined;
        this.streaming = streaming;
    }

    public TableInfo getTable() {
        return table;
    }

    /**
     * The block whose FROM joins tables, or null.
     */
    public SelectStatement getJoined() {
        return joined;
    }

    public boolean isStreaming() {
        return streaming;
    }
}
