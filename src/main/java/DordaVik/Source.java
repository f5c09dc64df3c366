package DordaVik;

/**
 * Where the rows of a table come from: each call gives the next row, or null at the end.
 */
public interface Source {
    Row read() throws Exception;

    ColumnDescriptor2[] getColumns() throws Exception;

    /**
     * Whether the source has given its last row.
     */
    boolean isExhausted();

    void close() throws Exception;
}
