package DordaVik;

import java.sql.Driver;
import java.util.Properties;

/**
 * The engine's side of one connection: its settings, read without regard to case, and the
 * state that the connection's statements share.
 */
public class ConnectionHandle implements ConnectionHandler, ExecutionContext, SchemaConnection {
    private final ConnectionSettings settings;
    private Driver driver;
    private Properties info;
    private String url;
    private final Executor executor = new Executor(this);
    private TableRef currentTable;
    private final SessionState session = new SessionState();
    private java.net.http.HttpClient client;
    private final Catalog catalog = new Catalog(this);
    private final java.util.Hashtable<String, String> sessionValues = new java.util.Hashtable<String, String>();
    private PortalInfo portal;
    private RecordSource recordSource = new RecordStore();
    private final ConnectorCapabilities capabilities = new ConnectorCapabilities();

    public ConnectionHandle(ConnectionSettings settings) {
        this.settings = settings;
    }

    /**
     * Takes the driver and the given properties, and refuses settings that break the rules of
     * the chosen schema's capabilities.
     */
    @Override
    public void initialize(Driver driver, Properties info) throws ActionException {
        this.driver = driver;
        this.info = info;
        // init must come before validateSettings, which judges the settings by the capabilities
        // that init sets up for the chosen schema.
        capabilities.init(settings);
        capabilities.validateSettings();
    }

    /**
     * The capabilities that ConnectorCapabilities registers for the connection's schema.
     */
    public CapabilityBuilder getCapabilities() throws ActionException {
        return capabilities.getCapabilities();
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
        // An empty Schema value falls back to HubSpotV3, just as a missing one does.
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
        // A fixed size; no connection setting changes it.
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
        // Fills the statement's own parameter slots in place. Slots with no given value, or all of
        // them when parameters is null, are set to null, so no value from an earlier run remains.
        // Extra values are ignored.
        Object[] slots = statement.getParameterValues();
        for (int i = 0; i < slots.length; i++) {
            slots[i] = parameters != null && i < parameters.length ? parameters[i] : null;
        }
        return executor.run(statement);
    }

    @Override
    public ColumnDescriptor2[] getColumns(String schema, String table, String name) throws Exception {
        // When a name is given, it takes the place of table.
        return getColumnList(getCatalog(), schema, name != null ? name : table, true).getDescriptors();
    }

    /**
     * The tables of a schema (the connection's schema when null).
     */
    public java.util.List<TableDefinition> getTables(String schema) throws ActionException {
        return catalog.getTables(schema == null ? getSchema() : schema);
    }

    @Override
    public ItemList<TableDefinition> getTables(String catalogName, String schema, String table, boolean refresh) throws ActionException {
        ItemList<TableDefinition> tables = new ItemList<TableDefinition>();
        for (TableDefinition definition : getTables(schema)) {
            // A null table keeps every table of the schema; otherwise names match without regard
            // to case.
            if (table == null || definition.getName().equalsIgnoreCase(table)) {
                tables.add(definition);
            }
        }
        return tables;
    }

    /**
     * The rows that the running write statement keeps for its tables.
     */
    public RecordSource getRecordSource() {
        return recordSource;
    }

    public TableDefinition getTableDefinition(String schema, String table) throws ActionException {
        return catalog.getTable(schema, table);
    }

    public ColumnList getColumnList(String catalogName, String schema, String table, boolean required) throws ActionException {
        return catalog.getColumns(schema, table);
    }

    /**
     * Forgets the tables and columns read so far, after the schema changed.
     */
    public void invalidateMetadata() {
        catalog.invalidate();
    }

    public SchemaClient openSchemaClient(String catalogName, String schema, String owner, boolean refresh) {
        return new SchemaClient(this, schema);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        return StringUtils.toBoolean(getProperty(name), defaultValue);
    }

    public boolean getBooleanProperty(String name, boolean defaultValue) {
        return getBoolean(name, defaultValue);
    }

    public boolean getBooleanOption(String name, boolean defaultValue) {
        return getBoolean(name, defaultValue);
    }

    public int getInt(String name, int defaultValue) {
        return StringUtils.toInt(getProperty(name), defaultValue);
    }

    public int getIntProperty(String name, int defaultValue) {
        return getInt(name, defaultValue);
    }

    public int getIntOption(String name, int defaultValue) {
        return getInt(name, defaultValue);
    }

    public String getString(String name) {
        return getProperty(name);
    }

    public String getSetting(String name) {
        return getProperty(name);
    }

    /**
     * Keeps a value between the requests of the connection.
     */
    public void setSessionValue(String name, String value) {
        // A null value removes the name, since Hashtable takes no null keys or values; the name
        // itself must not be null.
        if (value == null) {
            sessionValues.remove(name);
        }
        else {
            sessionValues.put(name, value);
        }
    }

    public String getSessionValue(String name) {
        return sessionValues.get(name);
    }

    /**
     * The HubSpot account of the connection (portalId, uiDomain), read once.
     */
    public synchronized PortalInfo getPortal() throws ActionException {
        // Synchronized so that callers at the same time make a single request. Only a complete
        // answer is kept: if the request throws, portal stays null and the next call asks again.
        if (portal == null) {
            ActionRequest request = new ActionRequest(this);
            ConnectorConfig config = new ConnectorConfig();
            config.setValue("url", "https://api.hubapi.com/account-info/v3/details");
            config.setValue("requesttype", "GET");
            config.setValue("repeatelement", "/json");
            PortalInfo info = new PortalInfo();
            for (ConnectorConfig row : request.execute(new HttpResponseHandler(request), config, null)) {
                // Only these four fields are kept. A field absent from every row stays out, and a
                // later row overwrites an earlier one.
                for (String name : new String[] { "portalId", "uiDomain", "timeZone", "currency" }) {
                    if (row.getValue(name) != null) {
                        info.put(name, row.getValue(name));
                    }
                }
            }
            portal = info;
        }
        return portal;
    }

    public SessionState getSession() {
        return session;
    }

    /**
     * The Authorization header's value: the private app token, or the OAuth access token, as a
     * Bearer token; null when neither is set.
     */
    String getAuthorization() {
        // With AuthScheme PrivateAppToken, that token is used; any other scheme, or none, tries
        // the OAuth access token first.
        String token = "PrivateAppToken".equalsIgnoreCase(getProperty("AuthScheme")) ? getProperty("PrivateAppToken") : getProperty("OAuthAccessToken");
        // A missing or empty token falls back to the private app token, whatever the scheme.
        if (token == null || token.isEmpty()) {
            token = getProperty("PrivateAppToken");
        }
        return token == null || token.isEmpty() ? null : "Bearer " + token;
    }

    /**
     * Sends an HTTP request with the connection's credentials and stores the answer in the call.
     */
    void send(HttpCall call, String body, String contentType) throws ActionException {
        int timeout = 60;
        try {
            // A missing Timeout becomes the text "null", which fails to parse, so 60 seconds
            // stays; the same holds for any non-numeric value.
            timeout = Integer.parseInt(String.valueOf(getProperty("Timeout")).trim());
        }
        catch (NumberFormatException e) {
            // the default stays
        }
        try {
            synchronized (this) {
                // The client is built once, on the first send. Its connect timeout comes from the
                // Timeout of that call and never changes after.
                if (client == null) {
                    // A zero or negative Timeout still gives a 60-second connect timeout.
                    client = java.net.http.HttpClient.newBuilder().connectTimeout(java.time.Duration.ofSeconds(timeout > 0 ? timeout : 60)).build();
                }
            }
            java.net.http.HttpRequest.Builder builder = java.net.http.HttpRequest.newBuilder(java.net.URI.create(call.getUrl()));
            // With a zero or negative Timeout no request timeout is set, so the request waits for
            // an answer without limit.
            if (timeout > 0) {
                builder.timeout(java.time.Duration.ofSeconds(timeout));
            }
            String authorization = getAuthorization();
            if (authorization != null) {
                builder.header("Authorization", authorization);
            }
            builder.header("Accept", "application/json");
            // A body already in the call takes precedence over the body argument and brings its
            // own content type.
            if (call.getBody() != null) {
                builder.header("Content-Type", call.getContentType());
                builder.method(call.getMethod(), java.net.http.HttpRequest.BodyPublishers.ofByteArray(call.getBody()));
            }
            else if (body != null) {
                // A text body with no content type is sent as JSON.
                builder.header("Content-Type", contentType == null ? "application/json" : contentType);
                builder.method(call.getMethod(), java.net.http.HttpRequest.BodyPublishers.ofString(body));
            }
            else {
                builder.method(call.getMethod(), java.net.http.HttpRequest.BodyPublishers.noBody());
            }
            // Every status, errors included, is handed to the call; no status throws here.
            java.net.http.HttpResponse<byte[]> response = client.send(builder.build(), java.net.http.HttpResponse.BodyHandlers.ofByteArray());
            call.answer(response.statusCode(), response.body());
        }
        catch (java.io.IOException e) {
            throw new ActionException("http", "The request to " + call.getUrl() + " failed: " + e.getMessage(), e);
        }
        catch (InterruptedException e) {
            // Restores the interrupt flag before rethrowing, so code up the stack can still see
            // the interruption.
            Thread.currentThread().interrupt();
            throw new ActionException("http", "The request to " + call.getUrl() + " was interrupted.", e);
        }
    }

    /**
     * Runs a write statement once for each set of parameter values, in one write.
     */
    public WriteResult executeBatch(QueryInfo statement, java.util.List<Object[]> parameterSets) throws Exception {
        return new TableWrite(this, statement).run(parameterSets);
    }

    /**
     * The parameters of a stored procedure, or null when there is no such procedure; the
     * procedures are the same in every schema.
     */
    public ProcedureParameterList getProcedureParameters(String catalogName, String schema, String procedure) throws ActionException {
        return ProcedureCatalog.getParameters(procedure);
    }

    /**
     * Keys ignore case, so FOO#TEMP and foo#temp name one table. Single calls are synchronized;
     * iterating the map needs a lock on the map itself.
     */
    private final java.util.Map<String, java.util.List<ConnectorConfig>> tempTables = java.util.Collections.synchronizedMap(new java.util.TreeMap<String, java.util.List<ConnectorConfig>>(String.CASE_INSENSITIVE_ORDER));

    /**
     * The rows of the connection's temporary tables (NAME#TEMP) by name.
     */
    public java.util.Map<String, java.util.List<ConnectorConfig>> getTempTables() {
        return tempTables;
    }

    public ConnectorReader getTempTableReader() {
        return new ConnectorReader(this);
    }

    /**
     * Notes an activity (diskio: a procedure reads or writes a local file); the driver keeps no
     * activity log.
     */
    public void logActivity(String kind, String detail) {
    }

    public String getSchemaName() {
        return getSchema();
    }

    public String getCatalogName() {
        return getCatalog();
    }

    /**
     * The values the connection keeps for a table between its statements.
     */
    public ColumnCache getColumnCache(String table) {
        return catalog.getCache(table);
    }

    /**
     * Whether the connection lets a batch UPDATE or DELETE have any WHERE (its AllowAll option).
     */
    public boolean isAllowAll() {
        return getFlag(ConnectionOption.AllowAll, false);
    }

    /**
     * An option of the connection, by its name.
     */
    public boolean getFlag(ConnectionOption option, boolean defaultValue) {
        // The setting's name is the option's enum constant name.
        return getBoolean(option.name(), defaultValue);
    }

    /**
     * The InsertPolicies setting: its two comma-separated parts.
     */
    public ValuePair getInsertPolicies() {
        return ValuePair.split(getProperty("InsertPolicies"));
    }

    /**
     * The UpdatePolicies setting: its two comma-separated parts.
     */
    public ValuePair getUpdatePolicies() {
        return ValuePair.split(getProperty("UpdatePolicies"));
    }
}
