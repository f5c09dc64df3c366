package DordaVik;

/**
 * Options of the JSON row reader.
 */
public final class ReaderFlags {
    /**
     * No option is set.
     */
    public static final int DEFAULT = 0;

    /**
     * No instances; only the constants are used.
     */
    private ReaderFlags() {
    }
}
