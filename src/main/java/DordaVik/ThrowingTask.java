package DordaVik;

/**
 * Represents a task that may throw an exception
 */
public interface ThrowingTask {
    /**
     * Executes the task
     *
     * @throws java.lang.Exception if the task fails
     */
    void run() throws Exception;
}
