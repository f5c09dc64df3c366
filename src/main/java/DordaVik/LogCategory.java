package DordaVik;

/**
 * The kind of a note about how a statement ran.
 */
public enum LogCategory {
    /**
     * The only kind, so every note has it.
     */
    COMMENTS
}
