package DordaVik;

import java.sql.Driver;
import java.util.Properties;

/**
 * The engine's side of one connection: its settings, read without regard to case, and the
 * state that the connection's statements share.
 */
public class ConnectionHandle implements ConnectionHandler {
    private final ConnectionSettings settings;
    private Driver driver;
    private Properties info;
    private String url;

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
}
