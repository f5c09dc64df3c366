package DordaVik;

/**
 * A row of a query result, as a ResultConsumer2 receives it.
 */
public interface ResultRow {
}
