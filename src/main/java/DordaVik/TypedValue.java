/*
 * Holds a literal's kind, raw value, SQL type and optional evaluation result. The public
 * constructors derive whichever of kind or SQL type is not given.
 */
package DordaVik;

/**
 * A literal of a statement: its kind, its value (the text as written for numbers) and, where
 * known, its SQL type.
 */
public class TypedValue {
    private final ValueType valueType;
    private final Object value;
    private final int sqlType;
    private final EvalResult evalResult;

    public TypedValue(ValueType valueType, Object value) {
        // With no SQL type given, defaultType infers one from the kind and the written text.
        this(valueType, value, defaultType(valueType, value), null);
    }

    public TypedValue(int sqlType, Object value, EvalResult evalResult) {
        // Every SQL type other than NULL is recorded as kind STRING, whatever the type is.
        this(sqlType == java.sql.Types.NULL ? ValueType.NULL : ValueType.STRING, value, sqlType, evalResult);
    }

    private TypedValue(ValueType valueType, Object value, int sqlType, EvalResult evalResult) {
        this.valueType = valueType;
        this.value = value;
        this.sqlType = sqlType;
        this.evalResult = evalResult;
    }

    private static int defaultType(ValueType valueType, Object value) {
        switch (valueType) {
        case NULL:
            // A null literal still gets VARCHAR as its SQL type.
            return java.sql.Types.VARCHAR;
        case NUMBER:
            String text = String.valueOf(value);
            // A point or exponent marks a decimal: "3.5" and "1e3" both give DECIMAL.
            if (text.contains(".") || text.contains("e") || text.contains("E")) {
                return java.sql.Types.DECIMAL;
            }
            // Digits are counted without the minus sign. "-1234567890" has 10 digits, so it gives
            // BIGINT, while "123456789" has 9 and gives INTEGER.
            return text.replace("-", "").length() > 9 ? java.sql.Types.BIGINT : java.sql.Types.INTEGER;
        case DATETIME:
            return java.sql.Types.TIMESTAMP;
        case BOOLEAN:
            return java.sql.Types.BOOLEAN;
        default:
            return java.sql.Types.VARCHAR;
        }
    }

    public static TypedValue nullValue() {
        return new TypedValue(ValueType.NULL, null);
    }

    public static TypedValue defaultValue() {
        return nullValue();
    }

    public ValueType getValueType() {
        return valueType;
    }

    public Object getValue() {
        return value;
    }

    public int getSqlType() {
        return sqlType;
    }

    public EvalResult getEvalResult() {
        return evalResult;
    }

    public String getText() {
        // Gives null, not "null", when there is no value.
        return value == null ? null : value.toString();
    }
}
