package DordaVik;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Lists the columns of a table: the columns its column definition files give (schema/NAME.rsd,
 * or schema/SCHEMA/NAME.rsd, the schema in lower case, for a table of that schema only; a JSON
 * list of column rows), and those built from the answer of its endpoint, one answer row at a
 * time.
 */
public abstract class TableMetadataBase {
    protected ActionRequest request;
    protected ConnectionHandle connection;
    protected String tableName;
    protected TableDefinition tableInfo;
    protected ConnectionSettings settings;
    protected String endpoint;
    /**
     * True until a definition file of the table is found.
     */
    protected boolean endpointRequired = true;
    protected final JsonRowReader parser = new JsonRowReader();
    protected final ColumnWriter columnWriter = new ColumnWriter();
    protected final ArrayList<ColumnDefinition> fixedColumns = new ArrayList<ColumnDefinition>();

    public void init(ActionRequest request) throws ActionException {
        this.request = request;
        this.connection = request.getConnection();
        this.settings = connection.getSettings();
        this.tableName = request.getString("TableName");
    }

    public void execute() throws ActionException {
        // The schema's spelling of the name replaces the requested one, so the files are looked up
        // under it.
        TableDefinition table = connection.getTableDefinition(connection.getSchema(), tableName);
        if (table != null) {
            tableName = table.getName();
        }
        // The schema's own file is tried first; || reads the plain file only when it is missing.
        // For schema CRM and table Deals: /schema/crm/Deals.rsd, then /schema/Deals.rsd.
        if (readDefinitions(connection.getSchema().toLowerCase() + "/" + tableName + ".rsd") || readDefinitions(tableName + ".rsd")) {
            endpointRequired = false;
        }
        // Runs after the table's own files, so it sees fixedColumns and endpointRequired and may
        // set endpoint.
        prepare();
        Hashtable<?, ?> files = getInternalFiles();
        for (Object file : files.values()) {
            // Unlike the table's own files, each internal file must exist; a missing one fails the
            // action.
            if (!readDefinitions(file.toString())) {
                throw ErrorFactory.create(AuthType.METADATA, "The column definitions {0} are missing.", file.toString());
            }
        }
        // With no endpoint nothing is requested, and the columns come from the files only.
        if (!StringUtils.isEmpty(endpoint)) {
            ConnectorConfig config = new ConnectorConfig();
            config.setValue("url", endpoint);
            config.setValue("requesttype", "GET");
            parser.describe(config);
            // Each answer row goes to processRow in the order it is read.
            for (ConnectorConfig row : request.execute(new ErrorResponseHandler(request), config, null)) {
                processRow(row);
            }
        }
        // Last, once every file and answer row has been read.
        buildColumns();
    }

    /**
     * Adds the columns of a column definition file, when there is one.
     */
    private boolean readDefinitions(String file) throws ActionException {
        // Looked up on the classpath under /schema/; a missing file gives null here.
        InputStream in = TableMetadataBase.class.getResourceAsStream("/schema/" + file);
        if (in == null) {
            return false;
        }
        // try-with-resources closes the stream whether reading succeeds or fails.
        try (InputStream stream = in) {
            JsonRowReader reader = new JsonRowReader();
            reader.addRepeatPath("/json");
            // The whole file is read as UTF-8; each element of its /json list is one column.
            for (ConnectorConfig entry : reader.read(new String(stream.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8))) {
                // Each column starts with the table, the connection's schema and its catalog.
                ColumnDefinition column = createColumn(entry, new ColumnDefinition(null, tableName, connection.getSchema(), connection.getCatalog()));
                fixedColumns.add(column);
            }
            return true;
        }
        catch (IOException e) {
            throw new ActionException("metadata", "The column definitions " + file + " cannot be read: " + e.getMessage(), e);
        }
    }

    public abstract void prepare() throws ActionException;

    /**
     * The column definition files of the table, by table name.
     */
    public Hashtable getInternalFiles() {
        return new Hashtable();
    }

    public abstract void buildColumns() throws ActionException;

    public void processRow(ConnectorConfig row) throws ActionException {
    }

    public ColumnDefinition createColumn(ConnectorConfig entry, ColumnDefinition column) throws ActionException {
        column.read(entry);
        return column;
    }

    /**
     * A display name as a column name: its words joined, each capitalized, without the
     * characters an identifier cannot hold ("Last name" gives LastName).
     */
    protected String toColumnName(String displayName, boolean keepSpaces, boolean lowerCase) {
        StringBuilder name = new StringBuilder();
        // Splits on runs of non-identifier characters; a leading run gives an empty first word,
        // which is skipped.
        for (String word : displayName.trim().split("[^A-Za-z0-9_]+")) {
            if (!word.isEmpty()) {
                // With keepSpaces the words are joined by single spaces: "Last name" gives "Last
                // Name".
                name.append(keepSpaces && name.length() > 0 ? " " : "").append(StringUtils.capitalize(word));
            }
        }
        // When no word is left, as for "%%", the display name is returned unchanged; lowerCase
        // gives "lastname".
        return name.length() == 0 ? displayName : lowerCase ? name.toString().toLowerCase() : name.toString();
    }

    public List<ConnectorConfig> getColumnRows() {
        return columnWriter.getRows();
    }
}
