package DordaVik;

import java.util.Hashtable;

/**
 * Makes the settings of new connections.
 */
public class ConnectionSettingsFactory {
    private static final ConnectionSettingsFactory instance = new ConnectionSettingsFactory();
    private final Hashtable<String, ConnectionSettings> named = new Hashtable<String, ConnectionSettings>();

    public static ConnectionSettingsFactory getInstance() {
        return instance;
    }

    /**
     * The settings stored under a name, or null when none are; the driver then builds them from
     * the URL, the Properties and the defaults.
     */
    public ConnectionSettings findSettings(String key) {
        // A null key gives null instead of the NullPointerException that Hashtable.get throws.
        return key == null ? null : named.get(key);
    }

    /**
     * The key becomes the settings' connection string. Both tables are copied, so later changes to
     * them do not reach the settings.
     */
    public Object createSettings(String owner, String key, Hashtable<String, Object> settings, Hashtable<String, Object> fromInfo) {
        return new ConnectionSettings(owner, key, settings, fromInfo);
    }
}
