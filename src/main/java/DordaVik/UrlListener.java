package DordaVik;

/**
 * Receives the values that a URL parser finds, with their positions.
 */
interface UrlListener {
    /**
     * Called for each value found, with that value's position as index.
     */
    void onValue(int index, String value) throws Exception;
}
