package DordaVik;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The columns of a table of the connection that a provider context belongs to.
 */
public class TableSchemas {
    private final List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();

    /**
     * The context must hold a ConnectionHandle under "connection".
     */
    public static TableSchemas getTable(ProviderContext context, String table) throws ActionException {
        ConnectionHandle connection = (ConnectionHandle) context.getObject("connection");
        TableSchemas schema = new TableSchemas();
        for (ColumnDescriptor2 column : ColumnLookup.loadProperties(connection, table).getProperties()) {
            // getAttribute reads the column itself, while the copied attributes also live on the
            // definition.
            ColumnDefinition definition = new ColumnDefinition(column.getName()) {
                /** Attribute names are found without regard to case, as in the column. */
                @Override
                public String getAttribute(String name) {
                    return column.getAttribute(name);
                }
            };
            for (Map.Entry<String, String> attribute : column.getAttributes().entrySet()) {
                definition.setAttribute(attribute.getKey(), attribute.getValue());
            }
            schema.columns.add(definition);
        }
        return schema;
    }

    /**
     * This returns the list itself, so changes to it change the schema.
     */
    public List<ColumnDefinition> getColumns() {
        return columns;
    }
}
