package DordaVik;

/**
 * A ? parameter of a statement; its value is set before the statement runs, and it reads as a
 * literal of that value.
 */
public class VariableRef extends ValueSource {
    private final int index;
    private final Object[] values;

    /**
     * The parameter at index (0-based) of the statement's parameter values.
     */
    public VariableRef(int index, Object[] values) {
        // The literal's own value is a null string. The real value comes from the array each time
        // it is read.
        super(new TypedValue(ValueType.STRING, null));
        this.index = index;
        this.values = values;
        this.source = "?";
    }

    public int getIndex() {
        return index;
    }

    @Override
    public Object getValue() {
        // The array is read at each call, so a value set after parsing is seen. The index must lie
        // within the array.
        return values[index];
    }

    /**
     * The value as text, as the push-down code reads literals.
     */
    @Override
    public String getText() {
        Object value = getValue();
        return value == null ? null : new ValueConverter().asString(value, null);
    }

    @Override
    public TypedValue getTypedValue() {
        Object value = getValue();
        if (value == null) {
            return TypedValue.nullValue();
        }
        if (value instanceof Number) {
            // Numbers go through their text so that TypedValue picks the SQL type: 12 gives
            // INTEGER and 1.5 gives DECIMAL.
            return new TypedValue(ValueType.NUMBER, getText());
        }
        return new TypedValue(ExpressionCompiler.typeOf(value), value, null);
    }
}
