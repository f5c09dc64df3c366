package DordaVik;

import java.util.List;

/**
 * Runs a batch task for a connection: the task sends its request, and the records it fetched
 * are given back.
 */
public class BatchExecutor {
    private final ExecutionContext connection;
    private final BatchTask task;

    public BatchExecutor(ExecutionContext connection, BatchTask task) {
        this.connection = connection;
        this.task = task;
    }

    /**
     * Sends the task's request; with fetch, reads the records it gives.
     */
    public List<ConnectorConfig> run(boolean fetch) throws Exception {
        // The request is always sent, even when nothing is fetched.
        task.prepareRequest();
        // Without fetch the answer is null, not an empty list.
        return fetch ? task.fetchRecords() : null;
    }
}
