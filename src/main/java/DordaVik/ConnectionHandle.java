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
    private final SessionState session = new SessionState();
    private java.net.http.HttpClient client;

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

    public SessionState getSession() {
        return session;
    }

    /**
     * The Authorization header's value: the private app token, or the OAuth access token, as a
     * Bearer token; null when neither is set.
     */
    String getAuthorization() {
        String token = "PrivateAppToken".equalsIgnoreCase(getProperty("AuthScheme")) ? getProperty("PrivateAppToken") : getProperty("OAuthAccessToken");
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
            timeout = Integer.parseInt(String.valueOf(getProperty("Timeout")).trim());
        }
        catch (NumberFormatException e) {
            // the default stays
        }
        try {
            synchronized (this) {
                if (client == null) {
                    client = java.net.http.HttpClient.newBuilder().connectTimeout(java.time.Duration.ofSeconds(timeout > 0 ? timeout : 60)).build();
                }
            }
            java.net.http.HttpRequest.Builder builder = java.net.http.HttpRequest.newBuilder(java.net.URI.create(call.getUrl()));
            if (timeout > 0) {
                builder.timeout(java.time.Duration.ofSeconds(timeout));
            }
            String authorization = getAuthorization();
            if (authorization != null) {
                builder.header("Authorization", authorization);
            }
            builder.header("Accept", "application/json");
            if (body != null) {
                builder.header("Content-Type", contentType == null ? "application/json" : contentType);
                builder.method(call.getMethod(), java.net.http.HttpRequest.BodyPublishers.ofString(body));
            }
            else {
                builder.method(call.getMethod(), java.net.http.HttpRequest.BodyPublishers.noBody());
            }
            java.net.http.HttpResponse<String> response = client.send(builder.build(), java.net.http.HttpResponse.BodyHandlers.ofString());
            call.answer(response.statusCode(), response.body());
        }
        catch (java.io.IOException e) {
            throw new ActionException("http", "The request to " + call.getUrl() + " failed: " + e.getMessage(), e);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ActionException("http", "The request to " + call.getUrl() + " was interrupted.", e);
        }
    }
}
