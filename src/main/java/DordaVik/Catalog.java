package DordaVik;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The tables of a connection's schema and their columns, read once and kept: the tables that
 * HubSpotMetadataReader lists with the static tables of HubSpotTableSchemas, and each table's
 * columns from HubSpotTableMetadata.
 */
class Catalog {
    private final ConnectionHandle connection;
    private List<TableDefinition> tables;
    private final Hashtable<String, ColumnList> columns = new Hashtable<String, ColumnList>();

    Catalog(ConnectionHandle connection) {
        this.connection = connection;
    }

    synchronized void invalidate() {
        tables = null;
        columns.clear();
    }

    /**
     * The tables of the schema; a schema other than the connection's has none.
     */
    synchronized List<TableDefinition> getTables(String schema) throws ActionException {
        if (schema != null && !schema.equalsIgnoreCase(connection.getSchema())) {
            return new ArrayList<TableDefinition>();
        }
        if (tables == null) {
            tables = loadTables();
        }
        return tables;
    }

    private List<TableDefinition> loadTables() throws ActionException {
        List<TableDefinition> list = new ArrayList<TableDefinition>();
        String schema = connection.getSchema();
        if (!schema.equalsIgnoreCase("HubSpot")) {
            ActionRequest request = new ActionRequest(connection);
            new HubSpotMetadataReader().execute(request);
            for (ConnectorConfig row : request.getRows()) {
                List<String> attributes = new ArrayList<String>();
                for (String name : row.getNames().keySet()) {
                    attributes.add(name);
                    attributes.add(row.getValue(name));
                }
                list.add(new TableDefinition(connection.getCatalog(), schema, row.getValue("TableName"), row.getValue("TableType"), row.getValue("Description"), null,
                        StringUtils.toBoolean(row.getValue("IsHidden"), false), attributes));
            }
        }
        for (String[] row : HubSpotTableSchemas.forPortal(schema).getTables()) {
            TableDefinition table = TableDefinition.fromSchemaRow(connection.getCatalog(), schema, row);
            if (!StringUtils.toBoolean(table.getAttribute("other:isinternal"), false) && find(list, table.getName()) == null) {
                list.add(table);
            }
        }
        return list;
    }

    private static TableDefinition find(List<TableDefinition> list, String name) {
        for (TableDefinition table : list) {
            if (table.getName() != null && table.getName().equalsIgnoreCase(name)) {
                return table;
            }
        }
        return null;
    }

    TableDefinition getTable(String schema, String name) throws ActionException {
        return find(getTables(schema == null ? connection.getSchema() : schema), name);
    }

    /**
     * The columns of a table, read through HubSpotTableMetadata the first time.
     */
    synchronized ColumnList getColumns(String schema, String table) throws ActionException {
        TableDefinition definition = getTable(schema, table);
        if (definition == null) {
            throw ErrorFactory.create(AuthType.METADATA, "The table ''{0}'' was not found in the schema {1}.", table, connection.getSchema());
        }
        ColumnList list = columns.get(definition.getName().toLowerCase());
        if (list == null) {
            list = loadColumns(definition);
            columns.put(definition.getName().toLowerCase(), list);
        }
        return list;
    }

    private ColumnList loadColumns(TableDefinition definition) throws ActionException {
        ActionRequest request = new ActionRequest(connection);
        request.setAttribute("TableName", definition.getName());
        HubSpotTableMetadata metadata = new HubSpotTableMetadata();
        metadata.init(request);
        metadata.execute();
        ColumnList list = new ColumnList();
        for (ConnectorConfig row : metadata.getColumnRows()) {
            list.add(toColumn(definition, row));
        }
        return list;
    }

    /**
     * A column row (ColumnName, DataTypeName, ColumnSize, IsKey ... and other:* attributes) as a
     * column.
     */
    static ColumnDescriptor2 toColumn(TableDefinition table, ConnectorConfig row) {
        int type = TypeMapper.getType(row.getValue("DataTypeName"));
        ColumnDescriptor2 column = new ColumnDescriptor2(row.getValue("ColumnName"), type);
        String size = row.getValue("ColumnSize");
        if (size != null && type == java.sql.Types.VARCHAR) {
            column.setPrecision(StringUtils.toInt(size, column.getPrecision()));
        }
        column.setTableName(table.getName());
        column.setKey(StringUtils.toBoolean(row.getValue("IsKey"), false));
        column.setReadOnly(StringUtils.toBoolean(row.getValue("IsReadOnly"), false));
        column.setHidden(StringUtils.toBoolean(row.getValue("IsHidden"), false));
        column.setNullable(!StringUtils.toBoolean(row.getValue("IsRequired"), false));
        column.setDescription(row.getValue("Description"));
        for (String name : row.getNames().keySet()) {
            column.setProperty(name, row.getValue(name));
        }
        if (column.isKey() && StringUtils.equalsIgnoreCase(column.getName(), "Id")) {
            column.setIdentity(true);
        }
        return column;
    }
}
