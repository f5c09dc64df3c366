package DordaVik;

/**
 * Marks a table whose rows are read at once.
 */
public interface ImmediateSource {
}
