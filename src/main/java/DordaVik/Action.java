package DordaVik;

/**
 * Something the engine runs with a request: a table's rows, a write, a procedure, metadata.
 */
public interface Action {
    /**
     * Failures come back as ActionException.
     */
    void execute(ActionRequest request) throws ActionException;

    String getName();
}
