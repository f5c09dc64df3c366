package DordaVik;

/**
 * Marks a select-list item that reads no table.
 */
public interface NoTableItem {
}
