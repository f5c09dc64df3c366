package DordaVik;

/**
 * Decides for a proxy table function whether it takes the query block.
 */
public interface DelegateSource {
    /**
     * The block the function takes, or null when it does not take it.
     */
    TableMetadata resolveSource(QueryContext context) throws Exception;

    boolean isStreaming();
}
