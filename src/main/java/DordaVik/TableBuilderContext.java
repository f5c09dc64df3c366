package DordaVik;

/**
 * What a table function builds its table from.
 */
public interface TableBuilderContext {
}
