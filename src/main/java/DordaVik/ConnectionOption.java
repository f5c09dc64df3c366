package DordaVik;

/**
 * Options of a connection that the batch layer (BulkOperations) reads by name.
 */
public enum ConnectionOption {
    /** Any WHERE is allowed in a batch UPDATE or DELETE. */
    AllowAll,
    /** An UPDATE or DELETE may compare columns that are no keys. */
    AllowUpdatesWithoutKey,
    /** A batch whose WHERE HubSpot evaluates whole may run without the key check. */
    AllowAdvancedBatch
}
