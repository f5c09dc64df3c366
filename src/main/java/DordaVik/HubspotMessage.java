package DordaVik;

/**
 * One row of an answer that an HttpClientRequest read.
 */
public class HubspotMessage {
    private final ConnectorConfig values;

    /**
     * The values are kept as given, without a copy; null stays null.
     */
    public HubspotMessage(ConnectorConfig values) {
        this.values = values;
    }

    public ConnectorConfig getValues() {
        return values;
    }
}
