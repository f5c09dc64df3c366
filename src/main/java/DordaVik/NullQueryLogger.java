package DordaVik;

/**
 * A logger that drops its notes.
 */
public class NullQueryLogger implements QueryLogger {
    /**
     * Does nothing, so callers can log without checking for a real logger.
     */
    @Override
    public void log(String message, LogCategory category) {
    }
}
