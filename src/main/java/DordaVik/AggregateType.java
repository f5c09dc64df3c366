package DordaVik;

/**
 * The aggregate a request computes in HubSpot: none, COUNT, MIN or MAX.
 */
public enum AggregateType {
    /**
     * NONE is the value for a request with no aggregate.
     */
    NONE, COUNT, MIN, MAX
}
