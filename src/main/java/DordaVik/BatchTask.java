package DordaVik;

import java.util.List;

/**
 * One request of a batch write: it sends itself, and gives the records it fetched, if any.
 */
public interface BatchTask {
    void prepareRequest() throws ActionException;

    /**
     * BatchExecutor calls this only after prepareRequest.
     */
    List<ConnectorConfig> fetchRecords() throws Exception;
}
