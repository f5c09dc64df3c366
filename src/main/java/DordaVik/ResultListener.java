package DordaVik;

/**
 * Receives the rows of an answer, one at a time.
 */
public interface ResultListener {
    /**
     * Called once for each row of the answer.
     */
    void onRow(ConnectorConfig row) throws ActionException;
}
