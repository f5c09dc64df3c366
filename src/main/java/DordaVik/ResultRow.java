package DordaVik;

/**
 * A row of a query result as it is handed on, one at a time.
 */
public interface ResultRow {
}
