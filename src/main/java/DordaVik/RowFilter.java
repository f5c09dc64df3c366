package DordaVik;

/**
 * A filter on the rows that a result source gives.
 */
public interface RowFilter {
}
