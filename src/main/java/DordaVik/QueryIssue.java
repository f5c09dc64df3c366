package DordaVik;

/**
 * An item of a statement that the request to HubSpot does not carry, so the engine evaluates it
 * on the rows.
 */
public class QueryIssue {
    private final Object item;
    private final ErrorLocation location;

    /**
     * Keeps item and location as given; neither is checked for null.
     */
    public QueryIssue(Object item, ErrorLocation location) {
        this.item = item;
        this.location = location;
    }

    public Object getItem() {
        return item;
    }
}
