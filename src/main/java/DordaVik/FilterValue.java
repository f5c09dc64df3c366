package DordaVik;

import java.util.List;

/**
 * A filter that goes to HubSpot: the column it compares, the operator and the value (or the
 * values of IN).
 */
public class FilterValue {
    private final String name;
    private String value;
    private final List<String> values;
    private final FilterOperator operator;
    private final ColumnDescriptor2 column;

    /**
     * A single-value filter: getValues and getList give null for it.
     */
    public FilterValue(String name, String value, FilterOperator operator, ColumnDescriptor2 column) {
        this.name = name;
        this.value = value;
        this.values = null;
        this.operator = operator;
        this.column = column;
    }

    /**
     * The filter of an IN list: it has the values and no single value (the URL parameter builder
     * sends each value as a parameter of its own).
     */
    public FilterValue(String name, List<String> values, FilterOperator operator, ColumnDescriptor2 column) {
        // getValue gives null here until setValue is called.
        this.name = name;
        this.values = values;
        this.value = null;
        this.operator = operator;
        this.column = column;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Only the single value can change after construction; the name, operator, column and list
     * cannot.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public List<String> getValues() {
        return values;
    }

    /**
     * The same list as getValues, not a copy.
     */
    public List<String> getList() {
        return values;
    }

    public FilterOperator getOperator() {
        return operator;
    }

    public ColumnDescriptor2 getColumn() {
        return column;
    }
}
