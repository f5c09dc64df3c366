package DordaVik;

/**
 * Is told of each row of a record layout: where its data starts, the cycle it belongs to, the
 * counts so far and where its values are found.
 */
public interface RowListener {
    /**
     * Called once for each row, with the row's place and the running counts.
     */
    void onRow(RowEvent e, int dataStartIndex, String cycleId, int count, int totalProcessed, int columnCount, ValueFinder valueFinder);
}
