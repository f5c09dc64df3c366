package DordaVik;

/**
 * Stands for a value that a write leaves to the column's default (BulkOperations.applyNullHandling).
 */
public final class NullMarker {
    /**
     * The one shared instance; the constructor is private, so it can be compared by identity.
     */
    public static final NullMarker DEFAULT_VALUE = new NullMarker();

    private NullMarker() {
    }
}
