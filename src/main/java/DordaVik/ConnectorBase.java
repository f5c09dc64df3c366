package DordaVik;

import java.util.Hashtable;
import java.util.Map;

/**
 * The capabilities of a connector's schemas, which it registers by schema name, and the schema a
 * connection's settings choose.
 */
public abstract class ConnectorBase {
    private final Hashtable<String, CapabilityBuilder> capabilities = new Hashtable<String, CapabilityBuilder>();
    private ConnectionSettings settings;

    /**
     * Registers the capabilities for a connection's settings.
     */
    void init(ConnectionSettings settings) {
        this.settings = settings;
        // Runs after the settings are stored, so registerCapabilities can read them through
        // getSettings.
        registerCapabilities();
    }

    public abstract void registerCapabilities();

    protected abstract String getDefaultSchema();

    protected ConnectionSettings getSettings() {
        return settings;
    }

    protected void register(String schema, CapabilityBuilder builder) {
        // Names are stored in lower case and looked up the same way, so schema names match without
        // regard to case.
        capabilities.put(schema.toLowerCase(), builder);
    }

    /**
     * The capabilities of the schema the settings choose.
     */
    public CapabilityBuilder getCapabilities() throws ActionException {
        // An unregistered schema is an error, so this never returns null.
        CapabilityBuilder builder = capabilities.get(getDefaultSchema().toLowerCase());
        if (builder == null) {
            throw ErrorFactory.create(AuthType.CORE, "The schema {0} is not supported.", getDefaultSchema());
        }
        return builder;
    }

    /**
     * Refuses settings that break the rules of the chosen schema.
     */
    @SuppressWarnings("unchecked")
    public void validateSettings() throws ActionException {
        Object rules = getCapabilities().get(CapabilityKey.ConnectionPropertyToValidationRulesMap);
        // Without a rules map nothing is checked. Each rule gets the setting's text, which is null
        // when the setting is absent.
        if (rules instanceof Map) {
            for (Map.Entry<String, ValidationRule[]> entry : ((Map<String, ValidationRule[]>) rules).entrySet()) {
                for (ValidationRule rule : entry.getValue()) {
                    rule.validate(entry.getKey(), settings.get(entry.getKey()));
                }
            }
        }
    }
}
