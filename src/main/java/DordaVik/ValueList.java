package DordaVik;

/**
 * The list of values on the right of IN.
 */
public class ValueList extends FilterCondition {
    private final FilterCondition[] items;

    public ValueList(FilterCondition[] items) {
        this.items = items;
    }

    public FilterCondition[] getItems() {
        return items;
    }
}
