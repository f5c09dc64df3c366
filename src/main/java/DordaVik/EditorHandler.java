package DordaVik;

/**
 * Receives requests for custom cell editors from a GridTable.
 */
public interface EditorHandler {
}
