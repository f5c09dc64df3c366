package DordaVik;

/**
 * The settings a fetch reads: the connection's (by name, without regard to case), the values
 * the connection keeps between requests, and the account it reaches.
 */
public class FetchSettings {
    private final ConnectionHandle connection;

    FetchSettings(ConnectionHandle connection) {
        this.connection = connection;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        // The property text goes through StringUtils.toBoolean with defaultValue as its fallback.
        return StringUtils.toBoolean(connection.getProperty(name), defaultValue);
    }

    /**
     * A value the connection keeps between requests, else a setting.
     */
    public String getString(String name) {
        String value = connection.getSessionValue(name);
        // A session value wins over the property of the same name. The result is null only when
        // neither is set.
        return value != null ? value : connection.getProperty(name);
    }

    public PortalInfo getPortal() throws ActionException {
        return connection.getPortal();
    }
}
