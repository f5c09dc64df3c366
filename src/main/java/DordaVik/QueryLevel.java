package DordaVik;

/**
 * How much of a query block is wanted: its rows, or only what describes them.
 */
public enum QueryLevel {
    /**
     * FULL wants the rows; METADATA wants only what describes them.
     */
    FULL, METADATA
}
