package DordaVik;

/**
 * A FROM item as a subquery reads it: the block that describes its rows, and its settings.
 */
public interface Session {
    TableMetadata getRowMetadata();

    /**
     * The settings the item's values are read under; false when none apply.
     */
    Object getSettings();
}
