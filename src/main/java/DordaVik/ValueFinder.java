package DordaVik;

/**
 * Finds the values of the columns of a row, for the row's listeners.
 */
public interface ValueFinder {
}
