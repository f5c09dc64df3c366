package DordaVik;

import java.util.List;

/**
 * A condition of a WHERE on one column: the column, the operator and the value (the values of
 * an IN, where a SQL null is null).
 */
public class FilterSpec {
    private final String column;
    private final FilterOperator operator;
    private final List<String> values;

    public FilterSpec(String column, FilterOperator operator, List<String> values) {
        this.column = column;
        this.operator = operator;
        // The list is kept as given, not copied.
        this.values = values;
    }

    public String getColumn() {
        return column;
    }

    public FilterOperator getOperator() {
        return operator;
    }

    public String getValue() {
        // The first value, or null for an empty list; a null list throws NullPointerException.
        return values.isEmpty() ? null : values.get(0);
    }

    public List<String> getValues() {
        return values;
    }
}
