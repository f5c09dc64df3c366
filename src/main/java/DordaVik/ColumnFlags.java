package DordaVik;

/**
 * Attributes of a column's definition.
 */
public final class ColumnFlags {
    /** The attribute that marks a column of the table's key. */
    public static final String PRIMARY_KEY = "IsKey";

    /**
     * There are no instances; the class only holds constants.
     */
    private ColumnFlags() {
    }
}
