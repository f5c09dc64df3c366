package DordaVik;

/**
 * The connection as a running statement sees it: its settings and the columns of its tables.
 */
public interface ExecutionContext {
    String getProperty(String name);

    /**
     * The three strings narrow the search to the columns of one table.
     */
    ColumnDescriptor2[] getColumns(String schema, String table, String name) throws Exception;
}
