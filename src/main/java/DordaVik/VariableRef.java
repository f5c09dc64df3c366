package DordaVik;

/**
 * A ? parameter of a statement; its value is set before the statement runs.
 */
public class VariableRef extends ColumnValue {
    private final int index;
    private final Object[] values;

    /**
     * The parameter at index (0-based) of the statement's parameter values.
     */
    public VariableRef(int index, Object[] values) {
        this.index = index;
        this.values = values;
        this.source = "?";
    }

    public int getIndex() {
        return index;
    }

    public Object getValue() {
        return values[index];
    }

    /**
     * The value as text, as the push-down code reads literals.
     */
    public String getText() {
        Object value = getValue();
        return value == null ? null : new ValueConverter().asString(value, null);
    }
}
