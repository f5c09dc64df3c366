package DordaVik;

/**
 * A connection as the procedures see it: the tables of its schemas.
 */
public interface SchemaConnection {
    /**
     * The tables of a schema (the connection's schema when null) whose names match the pattern
     * (all when null).
     */
    ItemList<TableDefinition> getTables(String catalog, String schema, String table, boolean refresh) throws ActionException;
}
