/*
 * Looks up table definitions in one fixed schema of a connection, and turns a table that is not
 * found into a metadata error naming the table and schema.
 */
package DordaVik;

/**
 * The tables of a schema, as the metadata actions look them up.
 */
public class SchemaClient {
    private final ConnectionHandle connection;
    private final String schema;

    SchemaClient(ConnectionHandle connection, String schema) {
        this.connection = connection;
        this.schema = schema;
    }

    public TableDefinition getTable(String name) throws ActionException {
        TableDefinition table = connection.getTableDefinition(schema, name);
        // A null lookup means no such table; throwing here means callers never receive null.
        if (table == null) {
            throw ErrorFactory.create(AuthType.METADATA, "The table '{0}' was not found in the schema {1}.", name, schema);
        }
        return table;
    }
}
