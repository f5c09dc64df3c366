package DordaVik;

import java.sql.Driver;
import java.util.Properties;

/**
 * The engine's side of one connection: its settings, read without regard to case, and the
 * state that the connection's statements share.
 */
public class ConnectionHandle implements ConnectionHandler, ExecutionContext {
    private final ConnectionSettings settings;
    private Driver driver;
    private Properties info;
    private String url;
    private final Executor executor = new Executor(this);
    private TableRef currentTable;

    public ConnectionHandle(ConnectionSettings settings) {
        this.settings = settings;
    }

    @Override
    public void initialize(Driver driver, Properties info) {
        this.driver = driver;
        this.info = info;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Driver getDriver() {
        return driver;
    }

    public ConnectionSettings getSettings() {
        return settings;
    }

    /**
     * A connection setting as text, or null when it is not set.
     */
    public String getProperty(String name) {
        return settings.get(name);
    }

    /**
     * HubSpot is the one catalog; its schemas are the API versions (HubSpot, HubSpotV3,
     * HubSpotV4).
     */
    public String getCatalog() {
        return "HubSpot";
    }

    /**
     * The schema named by the Schema setting, HubSpotV3 when it is not set.
     */
    public String getSchema() {
        String schema = getProperty("Schema");
        return schema == null || schema.length() == 0 ? "HubSpotV3" : schema;
    }

    /**
     * The table the connection last wrote, with the records HubSpot answered.
     */
    public TableRef getCurrentTable() {
        return currentTable;
    }

    void setCurrentTable(TableRef table) {
        this.currentTable = table;
    }

    public Executor getExecutor() {
        return executor;
    }

    /**
     * How many rows the steps of a plan read at a time.
     */
    public int getBatchSize() {
        return 100;
    }

    /**
     * Where the executor's trace goes; the driver keeps none.
     */
    public TraceSink getTraceSink() {
        return null;
    }

    /**
     * Parses and runs one statement with its parameter values.
     */
    public ExecState execute(QueryInfo statement, Object[] parameters) throws Exception {
        Object[] slots = statement.getParameterValues();
        for (int i = 0; i < slots.length; i++) {
            slots[i] = parameters != null && i < parameters.length ? parameters[i] : null;
        }
        return executor.run(statement);
    }

    @Override
    public ColumnDescriptor2[] getColumns(String schema, String table, String name) throws Exception {
        throw ErrorFactory.create(AuthType.METADATA, "The table {0} was not found.", table);
    }
}
