package DordaVik;

/**
 * Collects the values of one key.
 */
interface ValueCollector {
    /**
     * Called once for each value of the key being collected.
     */
    void add(ResultValue value);
}
