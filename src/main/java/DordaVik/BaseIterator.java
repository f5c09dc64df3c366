package DordaVik;

import java.util.List;

/**
 * Reads the rows of a Source in order.
 */
public class BaseIterator {
    private final Source source;

    public BaseIterator(Source source) {
        this.source = source;
    }

    public boolean canRewind() {
        // No rewind, so rows can be read only once, in order.
        return false;
    }

    public boolean hasNextRow() {
        return !source.isExhausted();
    }

    /**
     * The next row of the source, or null at its end.
     */
    public Row fetch(Row row) throws Exception {
        // The row passed in is not used; the returned row comes from the source.
        return source.read();
    }

    /**
     * Told at the end of a batch; true when more rows should follow.
     */
    public boolean commit(boolean isLastBatch) {
        // Only the last batch stops the reading; any other batch asks for more, even an empty one.
        return !isLastBatch;
    }

    public boolean isExhausted() {
        return source.isExhausted();
    }

    public void onRowsChanged(Row row, List<Row> rows) throws Exception {
    }

    public Source getSource() {
        return source;
    }
}
