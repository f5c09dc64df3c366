package DordaVik;

/**
 * Marks a whole clause as not pushed, where no single item stands for it.
 */
public final class ClauseMarkers {
    /**
     * The markers are told apart by identity, since each one is a distinct Object.
     */
    public static final Object WHERE = new Object();
    public static final Object GROUPING = new Object();

    private ClauseMarkers() {
    }
}
