/*
 * Exposes the rows of an executed plan one at a time. open builds a step chain and a PlanBuilder
 * for the plan's root table, using streaming variants for a StreamingTable, and keeps the
 * resulting RowCursor. next moves rowIndex through the cursor's current batch and fetches another
 * batch when it runs past the end. The getters read the current row and pass the value through
 * convertValue.
 */
package DordaVik;

public class ResultCursor implements ExecState, RowSource {
    private RowCursor activeCursor;
    private int rowIndex = 0;
    private ExecFrame context;
    private SubQueryListener factory;
    private boolean firstFetch = true;
    /**
     * Shared by every instance and set to -1 in the static block, the position before the first
     * row. Changing it moves the start point for all cursors.
     */
    public static int resetIndex;

    ResultCursor(final SubQueryListener factory) {
        this.factory = factory;
    }

    private Selector newSelector() {
        return new Selector(this.context);
    }

    private PlanBuilder createReader(final ReaderRequest req, final boolean isStream) throws Exception {
        return isStream ? new ExtendedPlanBuilder(this.context, this.factory, req) : new PlanBuilder(this.context, this.factory, req);
    }

    private StandardStepChain buildStandardChain(final ExecFrame f, final ColumnCollection cols) {
        return new StandardStepChain(f, this.factory, cols, null);
    }

    private StreamingStepChain buildStreamingChain(final ExecFrame f, final ColumnCollection cols) {
        return new StreamingStepChain(f, this.factory, cols, null);
    }

    private Object readValue(final int col) throws Exception {
        if (this.activeCursor == null) {
            return null;
        }
        return this.activeCursor.getBatch().getRow(this.rowIndex).getColumn(col).getValue();
    }

    private void prepare() throws Exception {
    }

    private void release() throws Exception {
        if (this.activeCursor != null) {
            // Closing and then dropping the reference means a second release does nothing.
            this.activeCursor.close(true);
        }
        this.activeCursor = null;
    }

    void open(final PlanNode node, final int offset, final QueryPlanner planner) throws Exception {
        // Resetting after the build puts rowIndex back at resetIndex and marks the next fetch as
        // the first.
        this.activeCursor = this.buildRoot(new ExecRequest(node, offset, planner));
        this.resetPosition();
    }

    protected RowCursor buildRoot(final ExecFrame f) throws Exception {
        // context must be set first, because newSelector, createReader, getConvertedValue and the
        // trace lookup in next all read it.
        this.context = f;
        this.prepare();
        final Selector sc = this.newSelector();
        final StepChain<ExecFrame> sink = this.buildIterator(f);
        sink.configure(sc);
        final TableMetadata rootTable = f.getQuery().getPlan().getRoot().getTable();
        if (rootTable instanceof ColumnInfo) {
            sc.getRequest().addColumns(((ColumnInfo) rootTable).getColumns());
        }
        final PlanBuilder reader = this.createReader(sc.getRequest(), rootTable instanceof StreamingTable);
        // reader.getResult() is non-null only if this configure call led the reader to build and
        // open its chain.
        sink.configure(reader);
        return reader.getResult();
    }

    private StepChain<ExecFrame> buildIterator(final ExecFrame context) {
        final TableMetadata meta = context.getQuery().getPlan().getRoot().getTable();
        // The root table must also implement ColumnCollection, or the cast throws.
        return (StepChain<ExecFrame>)((meta instanceof StreamingTable) ? this.buildStreamingChain(context, (ColumnCollection)meta) : this.buildStandardChain(context, (ColumnCollection)meta));
    }

    private boolean resetPosition() {
        if (this.activeCursor == null) {
            return false;
        }
        this.rowIndex = ResultCursor.resetIndex;
        this.firstFetch = true;
        return true;
    }

    static Object convertValue(final Object value, final int col, final int targetType, final ColumnDescriptor2[] cols, final ValueConverter converter) throws Exception {
        if (value == null) {
            return null;
        }
        // A target of -99 returns the value as read, and so does a target equal to the column's
        // type, which means getValue never converts. Any other target goes through the converter
        // with the column's precision.
        if (targetType == -99) {
            return value;
        }
        return (targetType == cols[col].getType()) ? value : converter.convert(value, targetType, cols[col].getPrecision(), null);
    }

    @Override
    public int getRowCount() {
        final HorizontalBatch batch = (this.activeCursor == null) ? null : this.activeCursor.getBatch();
        // No cursor or no batch counts as zero rows.
        return (batch == null) ? 0 : batch.size();
    }

    private boolean fetchNextBatch() throws Exception {
        // The new batch is read from its first row: rowIndex becomes resetIndex + 1, which is 0
        // with the default -1.
        this.rowIndex = ResultCursor.resetIndex + 1;
        // Only the first fetch after a reset passes true to fetch.
        final boolean first = this.firstFetch;
        this.firstFetch = false;
        return this.activeCursor.fetch(first);
    }

    @Override
    public boolean next() throws Exception {
        // open must have run, because context is read before the null-cursor check. The trace logs
        // rowIndex + 1 before advancing.
        final TraceSink trace = this.context.getTrace().getSink();
        if (trace != null) {
            final int numRows = this.getRowCount();
            ExecRequest.log("ExecRS.Cursor: " + (this.rowIndex + 1) + " of " + numRows, trace);
        }
        if (this.activeCursor == null) {
            return false;
        }
        final int currBatchSize = this.activeCursor.getBatch().size();
        ++this.rowIndex;
        // With a 3-row batch, rowIndex goes -1, 0, 1, 2. The next call reaches 3, which is not
        // below 3, so the next batch is fetched and reading resumes at 0.
        return this.rowIndex < currBatchSize || this.fetchNextBatch();
    }

    @Override
    public boolean wasNull() throws Exception {
        return false;
    }

    @Override
    public ColumnDescriptor2[] getColumns() throws Exception {
        return this.activeCursor.getColumnDescriptors();
    }

    @Override
    public void closeCursor() throws Exception {
        this.release();
    }

    @Override
    public int getUpdateCount() throws Exception {
        return -1;
    }

    @Override
    public boolean seekTo(final int offset) throws Exception {
        // Only a return to the before-first position is supported; any other offset returns false
        // and leaves the position unchanged.
        if (offset == ResultCursor.resetIndex) {
            return this.resetPosition();
        }
        return false;
    }

    @Override
    public int getColumnCount() {
        return this.activeCursor.getColumnCount();
    }

    @Override
    public Object getValue(final int col) throws Exception {
        final int type = this.getColumns()[col].getType();
        return this.getConvertedValue(col, type);
    }

    @Override
    public Object getConvertedValue(final int col, final int targetType) throws Exception {
        return convertValue(this.readValue(col), col, targetType, this.getColumns(), this.context.getConverter(true));
    }

    @Override
    public void setListener(final CursorListener listener) {
        this.activeCursor.setListener(listener);
    }

    static {
        ResultCursor.resetIndex = -1;
    }
}
