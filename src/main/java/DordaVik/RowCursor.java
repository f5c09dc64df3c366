package DordaVik;

/**
 * A step of a plan: it makes rows from the rows of the step after it (its input), and hands
 * them on in batches. The first step of a chain applies the statement's OFFSET and LIMIT.
 */
public abstract class RowCursor {
    protected RowCursor next;
    protected ColumnDescriptor2[] columns;
    private final HorizontalBatch batch = new HorizontalBatch();
    private int inputIndex;
    private boolean inputDone;
    private int skip;
    /**
     * A limit of -1 means no limit.
     */
    private int limit = -1;
    private int batchSize = 100;
    private int delivered;
    private boolean finished;
    private CursorListener listener;

    public void setNext(RowCursor next) {
        this.next = next;
    }

    public void setLimits(int skip, int limit, int batchSize, boolean streaming) {
        // A negative skip counts as 0, and a batch size of 0 or below falls back to 100.
        this.skip = Math.max(skip, 0);
        this.limit = limit;
        this.batchSize = batchSize > 0 ? batchSize : 100;
    }

    /**
     * Opens the input first, then this step, which then knows its columns.
     */
    public void open(ReaderRequest request, int depth, Object argument) throws Exception {
        // The input is opened first, since openStep needs the input's columns.
        if (next != null) {
            next.open(request, depth + 1, argument);
        }
        columns = openStep(next == null ? new ColumnDescriptor2[0] : next.getColumnDescriptors());
        for (int i = 0; i < columns.length; i++) {
            // Each column's index becomes its position in this step's columns.
            columns[i].setIndex(i);
        }
    }

    /**
     * Prepares the step for rows of the input's columns and gives its own columns.
     */
    protected abstract ColumnDescriptor2[] openStep(ColumnDescriptor2[] input) throws Exception;

    /**
     * The step's next row, or null when it has no more.
     */
    protected abstract Row nextRow() throws Exception;

    /**
     * The next row of the input, or null at its end.
     */
    protected Row pull() throws Exception {
        // Needs an input step. Once a fetch of the input gives false, the input is done for good.
        while (!inputDone) {
            HorizontalBatch input = next.getBatch();
            if (inputIndex < input.size()) {
                return input.getRow(inputIndex++);
            }
            // Reset before the fetch, so the new batch is read from its first row.
            inputIndex = 0;
            if (!next.fetch(false)) {
                inputDone = true;
            }
        }
        return null;
    }

    public HorizontalBatch getBatch() {
        return batch;
    }

    /**
     * Reads the next batch; false when no row is left.
     */
    public boolean fetch(boolean first) throws Exception {
        // The batch is cleared on each fetch, so rows of the last batch must be used before the
        // next one.
        batch.clear();
        while (!finished && batch.size() < batchSize) {
            // The limit is checked before asking for a row, and skipped rows count toward neither
            // limit nor batch: with skip 2 and limit 3, rows 1-2 are dropped, 3-5 delivered, and
            // no sixth row is read.
            if (limit >= 0 && delivered >= limit) {
                // finished stays set, so later fetches give false with an empty batch.
                finished = true;
                break;
            }
            Row row = nextRow();
            if (row == null) {
                finished = true;
                break;
            }
            if (skip > 0) {
                skip--;
                continue;
            }
            batch.add(row);
            delivered++;
        }
        if (listener != null) {
            // The listener hears the batch size, 0 included at the end.
            listener.onBatch(batch.size());
        }
        return batch.size() > 0;
    }

    public void close(boolean all) throws Exception {
        // close(false) leaves the input open.
        if (all && next != null) {
            next.close(true);
        }
    }

    public ColumnDescriptor2[] getColumnDescriptors() {
        return columns;
    }

    public int getColumnCount() {
        return columns.length;
    }

    public void setListener(CursorListener listener) {
        this.listener = listener;
    }
}
