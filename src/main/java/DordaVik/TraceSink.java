package DordaVik;

/**
 * Where the executor writes its trace.
 */
public interface TraceSink {
    /**
     * One call per trace message.
     */
    void log(String message);
}
