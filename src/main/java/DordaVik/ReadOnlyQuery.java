package DordaVik;

/**
 * Marks a query block that may not be changed.
 */
public interface ReadOnlyQuery {
}
