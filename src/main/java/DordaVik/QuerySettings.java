package DordaVik;

/**
 * Switches of the engine's planning.
 */
class QuerySettings {
    /**
     * Turns off the search for columns that ON criteria make equal.
     */
    static boolean skipPropagation = false;
}
