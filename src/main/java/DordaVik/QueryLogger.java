package DordaVik;

/**
 * Takes notes about how a statement is planned and run.
 */
public interface QueryLogger {
    /**
     * Every message comes with a category; QueryNotes ignores it.
     */
    void log(String message, LogCategory category);
}
