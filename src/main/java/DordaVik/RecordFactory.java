package DordaVik;

/**
 * Makes the records that writers put out.
 */
public class RecordFactory {
    public static ConnectorConfig create() {
        // Each call gives a new, separate record.
        return new ConnectorConfig();
    }
}
