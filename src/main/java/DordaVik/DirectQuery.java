package DordaVik;

/**
 * Marks a query block that is sent as it is.
 */
public interface DirectQuery {
}
