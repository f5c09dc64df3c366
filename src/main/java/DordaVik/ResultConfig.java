package DordaVik;

/**
 * The row a fetch builds outside the answer's rows (an aggregate's value); flush puts it out.
 * Its sub-config collects the values of rows that repeat inside a row.
 */
public class ResultConfig extends ConnectorConfig {
    private final AbstractFetch fetch;
    private ConnectorConfig subConfig;

    ResultConfig(AbstractFetch fetch) {
        this.fetch = fetch;
    }

    public void flush() throws ActionException {
        // The clone is emitted before names and values are replaced with new empty ones, so this
        // object starts the next row empty.
        fetch.emit(this.clone());
        setNames(new java.util.HashMap<String, Integer>());
        setValues(new java.util.Vector<Object>());
    }

    public ConnectorConfig getSubConfig() {
        // Made on first use and kept across flushes.
        if (subConfig == null) {
            subConfig = new ConnectorConfig();
        }
        return subConfig;
    }
}
