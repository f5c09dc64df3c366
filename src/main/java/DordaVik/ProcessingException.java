package DordaVik;

/**
 * An answer could not be read as expected.
 */
public class ProcessingException extends ActionException {
    /**
     * Carries only a message and keeps no cause.
     */
    public ProcessingException(String message) {
        super(message);
    }
}
