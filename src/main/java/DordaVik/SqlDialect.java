package DordaVik;

/**
 * What the SQL of the connection allows beyond the standard.
 */
public class SqlDialect {
    /**
     * Whether a column that the source does not map may still be pushed down.
     */
    public boolean allowsUnmappedColumns() {
        return false;
    }
}
