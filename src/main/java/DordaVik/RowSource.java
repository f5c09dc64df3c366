package DordaVik;

/**
 * Something that gives rows: a result cursor, or the cursor a fetcher reads nested rows from.
 */
public interface RowSource {
}
