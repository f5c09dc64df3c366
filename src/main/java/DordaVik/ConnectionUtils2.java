package DordaVik;

/**
 * Puts the connection's settings that every request reads into the request's settings.
 */
public class ConnectionUtils2 {
    private static final String[] SETTINGS = { "Timeout", "PrivateAppToken", "OAuthAccessToken", "UseDropdownLabels", "AuthScheme" };

    public static void applySettings(ConnectionHandle connection, ConnectorConfig config) {
        for (String name : SETTINGS) {
            String value = connection.getProperty(name);
            // A value the request already has wins. Only missing ones are taken from the
            // connection, and settings the connection lacks are skipped.
            if (value != null && config.get(name) == null) {
                config.set(name, value);
            }
        }
    }
}
