package DordaVik;

/**
 * Told when a cursor reads a new batch of rows.
 */
public interface CursorListener {
    /**
     * Receives the count of rows in the batch just read.
     */
    void onBatch(int rows);
}
