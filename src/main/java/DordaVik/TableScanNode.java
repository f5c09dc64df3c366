package DordaVik;

/**
 * A scan of a table that reads a time range in chunks of the split size (in seconds).
 */
class TableScanNode extends QueryNode {
    private final long splitSize;

    /**
     * The split size is stored as given, with no check for zero or negative values.
     */
    TableScanNode(long splitSize) {
        this.splitSize = splitSize;
    }

    public long getSplitSize() {
        return splitSize;
    }
}
