package DordaVik;

/**
 * Receives requests for column filters from a GridTable.
 */
public interface FilterHandler {
}
