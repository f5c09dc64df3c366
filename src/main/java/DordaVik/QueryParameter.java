package DordaVik;

/**
 * A parameter of a request URL: its name, its value, the {placeholder} it fills, and the value
 * it takes when it has none.
 */
public class QueryParameter {
    private final String name;
    private final String value;
    private final String placeholder;
    private final String defaultValue;

    public QueryParameter(String name, String value, String placeholder, String defaultValue) {
        this.name = name;
        this.value = value;
        this.placeholder = placeholder;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        // A value that StringUtils.isEmpty calls empty gives defaultValue instead; the default may
        // itself be null.
        return StringUtils.isEmpty(value) ? defaultValue : value;
    }

    public String getPlaceholder() {
        return placeholder;
    }
}
