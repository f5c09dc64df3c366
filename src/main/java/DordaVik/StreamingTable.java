package DordaVik;

/**
 * Marks a table whose rows stream rather than come in pages.
 */
public interface StreamingTable {
}
