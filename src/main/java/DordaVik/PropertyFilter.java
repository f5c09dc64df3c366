package DordaVik;

/**
 * A filter on one property by equality (the record's id, or a contact's email).
 */
public class PropertyFilter {
    private final String key;
    private final String value;

    /**
     * Equality only: the key names the property and the value is compared as text.
     */
    public PropertyFilter(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
