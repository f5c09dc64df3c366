/*
 * Keeps a literal's typed value and derives the literal's source text from it.
 */
package DordaVik;

/**
 * A literal value of a statement.
 */
public class ValueSource extends ColumnValue implements StopNode, DataValue {
    private final TypedValue value;

    public ValueSource(TypedValue value) {
        this.value = value;
        // String literals are put in single quotes, e.g. abc becomes 'abc'; other kinds keep their
        // text as it is.
        this.source = value.getValueType() == ValueType.STRING ? "'" + value.getText() + "'" : value.getText();
    }


    public TypedValue getTypedValue() {
        return value;
    }

    public String getText() {
        return value.getText();
    }

    public Object getValue() {
        return value.getValue();
    }
}
