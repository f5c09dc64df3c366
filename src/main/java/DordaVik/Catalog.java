/*
 * Loads a connection's metadata on first use and caches it. getTables builds the table list once
 * and keeps it until invalidate. getColumns finds the table ignoring case, then loads its columns
 * once and keeps them under the lower-cased table name. For any schema but the legacy one, tables
 * come from the metadata reader's rows; for the legacy one, the fixed object tables come first.
 * Static tables of the schema are then appended unless internal or already listed, and the
 * per-table caches of getCache outlive invalidate.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The tables of a connection's schema and their columns, read once and kept: the tables that
 * HubSpotMetadataReader lists with the static tables of HubSpotTableSchemas, and each table's
 * columns from HubSpotTableMetadata. The legacy schema HubSpot lists its object tables and the
 * static ones; HubSpotTableSchema gives the object tables' columns. The schema's pseudo columns
 * are marked IsPseudoColumn.
 */
class Catalog {
    /**
     * The tables of the legacy schema HubSpot whose columns HubSpotTableSchema reads from the
     * v1/v2 property endpoints.
     */
    private static final String[] LEGACY_OBJECT_TABLES = { "Contacts", "Companies", "Deals", "Tickets", "LineItems", "Products" };
    private final ConnectionHandle connection;
    private List<TableDefinition> tables;
    /**
     * Keyed by the lower-cased table name, so lookups ignore case; emptied by invalidate.
     */
    private final Hashtable<String, ColumnList> columns = new Hashtable<String, ColumnList>();
    /**
     * Not cleared by invalidate, so values kept here survive a metadata reload.
     */
    private final Hashtable<String, ColumnCache> caches = new Hashtable<String, ColumnCache>();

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
        // A null schema means the connection's own; another name gives a new empty list rather
        // than an error, and nothing is cached for it.
        if (schema != null && !schema.equalsIgnoreCase(connection.getSchema())) {
            return new ArrayList<TableDefinition>();
        }
        // Loaded under the method's lock, so concurrent callers load once; if loadTables throws,
        // tables stays null and the next call tries again.
        if (tables == null) {
            tables = loadTables();
        }
        return tables;
    }

    private List<TableDefinition> loadTables() throws ActionException {
        List<TableDefinition> list = new ArrayList<TableDefinition>();
        String schema = connection.getSchema();
        // Compared ignoring case, so any spelling of the legacy schema name takes the fixed list
        // instead of the reader.
        if (!schema.equalsIgnoreCase("HubSpot")) {
            ActionRequest request = new ActionRequest(connection);
            new HubSpotMetadataReader().execute(request);
            for (ConnectorConfig row : request.getRows()) {
                // Flattens the row into name, value, name, value, so each field of the reader row
                // stays on the table as an attribute.
                List<String> attributes = new ArrayList<String>();
                for (String name : row.getNames().keySet()) {
                    attributes.add(name);
                    attributes.add(row.getValue(name));
                }
                // Name, type and description come from the row fields of those names, with false
                // as the IsHidden default.
                list.add(new TableDefinition(connection.getCatalog(), schema, row.getValue("TableName"), row.getValue("TableType"), row.getValue("Description"), null,
                        StringUtils.toBoolean(row.getValue("IsHidden"), false), attributes));
            }
        }
        else {
            for (String name : LEGACY_OBJECT_TABLES) {
                // Each fixed name becomes a TABLE row with a title and updateable set to true,
                // kept in the array's order.
                list.add(TableDefinition.fromSchemaRow(connection.getCatalog(), schema, new String[] { "TABLE", "title", name, "other:isUpdateable", "true" }));
            }
        }
        for (String[] row : HubSpotTableSchemas.forPortal(schema).getTables()) {
            TableDefinition table = TableDefinition.fromSchemaRow(connection.getCatalog(), schema, row);
            // Runs after the loaded tables, so a name listed both ways keeps the loaded
            // definition; internal static tables are left out.
            if (!StringUtils.toBoolean(table.getAttribute("other:isinternal"), false) && find(list, table.getName()) == null) {
                list.add(table);
            }
        }
        return list;
    }

    private static TableDefinition find(List<TableDefinition> list, String name) {
        for (TableDefinition table : list) {
            // Tables without a name are passed over and the first match wins, e.g. 'contacts'
            // finds 'Contacts'.
            if (table.getName() != null && table.getName().equalsIgnoreCase(name)) {
                return table;
            }
        }
        return null;
    }

    TableDefinition getTable(String schema, String name) throws ActionException {
        // Goes through getTables, so the first lookup may load the whole table list.
        return find(getTables(schema == null ? connection.getSchema() : schema), name);
    }

    /**
     * The columns of a table, read through HubSpotTableMetadata the first time.
     */
    synchronized ColumnList getColumns(String schema, String table) throws ActionException {
        TableDefinition definition = getTable(schema, table);
        if (definition == null) {
            throw ErrorFactory.create(AuthType.METADATA, "The table '{0}' was not found in the schema {1}.", table, connection.getSchema());
        }
        // The key is the definition's own name lower-cased, so 'DEALS' and 'deals' share one entry
        // and load once.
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
        List<ConnectorConfig> rows;
        // Only the fixed object tables of the legacy schema use the schema action; its static
        // tables and every table of other schemas use the table metadata action.
        if (connection.getSchema().equalsIgnoreCase("HubSpot") && StringUtils.contains(LEGACY_OBJECT_TABLES, definition.getName(), true)) {
            new HubSpotTableSchema().execute(request);
            rows = request.getRows();
        }
        else {
            HubSpotTableMetadata metadata = new HubSpotTableMetadata();
            // Called in this order: init with the request naming the table, then execute, then the
            // rows are read.
            metadata.init(request);
            metadata.execute();
            rows = metadata.getColumnRows();
        }
        ColumnList list = new ColumnList();
        // Used only when it is a String array; then each column whose name appears in it, ignoring
        // case, is marked pseudo.
        Object pseudo = connection.getCapabilities().get(CapabilityKey.PseudoColumns);
        for (ConnectorConfig row : rows) {
            ColumnDescriptor2 column = toColumn(definition, row);
            if (pseudo instanceof String[] && StringUtils.contains((String[]) pseudo, column.getName(), true)) {
                column.setProperty("IsPseudoColumn", "true");
            }
            list.add(column);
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
        // Only VARCHAR columns take ColumnSize as precision, with the column's current precision
        // as the fallback.
        if (size != null && type == java.sql.Types.VARCHAR) {
            column.setPrecision(StringUtils.toInt(size, column.getPrecision()));
        }
        column.setTableName(table.getName());
        column.setKey(StringUtils.toBoolean(row.getValue("IsKey"), false));
        column.setReadOnly(StringUtils.toBoolean(row.getValue("IsReadOnly"), false));
        column.setHidden(StringUtils.toBoolean(row.getValue("IsHidden"), false));
        // The inverse of IsRequired, so a column whose row has no IsRequired value is nullable.
        column.setNullable(!StringUtils.toBoolean(row.getValue("IsRequired"), false));
        column.setDescription(row.getValue("Description"));
        // Every field of the row, including those read above, is also kept as a property under its
        // own name.
        for (String name : row.getNames().keySet()) {
            column.setProperty(name, row.getValue(name));
        }
        // A key column named Id in any case becomes the identity; e.g. IsKey true with ColumnName
        // 'ID' qualifies, while a non-key 'Id' does not.
        if (column.isKey() && StringUtils.equalsIgnoreCase(column.getName(), "Id")) {
            column.setIdentity(true);
        }
        return column;
    }

    /**
     * The values kept for a table between statements.
     */
    ColumnCache getCache(String table) {
        // String.valueOf turns a null name into the key "null"; a ColumnCache is made on the first
        // request for a name and reused after that.
        return caches.computeIfAbsent(String.valueOf(table).toLowerCase(), name -> new ColumnCache());
    }
}
