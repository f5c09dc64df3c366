package DordaVik;

/**
 * What a statement does.
 */
public enum OperationType {
    /**
     * UPSERT is its own kind, apart from INSERT and UPDATE.
     */
    SELECT, INSERT, UPDATE, DELETE, UPSERT, EXECUTE
}
