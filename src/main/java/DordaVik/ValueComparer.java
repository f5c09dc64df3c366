/*
 * Evaluates SQL comparison operators on two Java values. compare first settles the null-aware IS
 * and DISTINCT forms, then gives false for a null side, then hands ordering to compareValues or
 * patterns to like. compareValues picks one kind of comparison by checking dates, numbers,
 * booleans and finally text, in that order, converting through a shared ValueConverter.
 */
package DordaVik;

import java.math.BigDecimal;

/**
 * Compares values of the SQL types: numbers by value, dates as instants, booleans, and text
 * without regard to case.
 */
public class ValueComparer {
    private final ValueConverter converter = new ValueConverter();

    /**
     * Whether the comparison holds; a null side makes every comparison but IS and the DISTINCT
     * forms false.
     */
    public boolean compare(Object left, Object right, FilterOperator operator) throws Exception {
        switch (operator) {
        case IS:
        case NOT_DISTINCT_FROM:
            // Two nulls count as equal and one null side as unequal, so compareValues is never
            // reached with a null here.
            return left == null ? right == null : right != null && compareValues(left, right) == 0;
        case IS_NOT:
        case DISTINCT_FROM:
            // Negates IS, so IS NOT and DISTINCT FROM are true when exactly one side is null.
            return !compare(left, right, FilterOperator.IS);
        default:
            break;
        }
        // For every other operator a null side gives false; e.g. null = null is false, while null
        // IS null was true above.
        if (left == null || right == null) {
            return false;
        }
        switch (operator) {
        case EQUAL:
            return compareValues(left, right) == 0;
        case NOT_EQUAL:
            return compareValues(left, right) != 0;
        case BIGGER:
            return compareValues(left, right) > 0;
        case SMALLER:
            return compareValues(left, right) < 0;
        case BIGGER_EQUAL:
            return compareValues(left, right) >= 0;
        case SMALLER_EQUAL:
            return compareValues(left, right) <= 0;
        case LIKE:
            return like(converter.asString(left, ""), converter.asString(right, ""));
        case NOT_LIKE:
            return !like(converter.asString(left, ""), converter.asString(right, ""));
        default:
            throw ErrorFactory.create(AuthType.SQL, "The operator {0} cannot compare two values.", operator.getText());
        }
    }

    /**
     * The order of two values; null sorts first.
     */
    public int compareValues(Object left, Object right) throws Exception {
        if (left == null || right == null) {
            return left == null ? (right == null ? 0 : -1) : 1;
        }
        // Dates are checked before numbers, so a Date against a Long compares as instants, the
        // number read as epoch milliseconds.
        if (left instanceof java.util.Date || right instanceof java.util.Date) {
            return Long.compare(converter.toTimestamp(left).getTime(), converter.toTimestamp(right).getTime());
        }
        if (left instanceof Number || right instanceof Number) {
            BigDecimal a = toNumber(left);
            BigDecimal b = toNumber(right);
            // When toNumber gives null for either side, the later checks decide instead.
            if (a != null && b != null) {
                return a.compareTo(b);
            }
        }
        if (left instanceof Boolean || right instanceof Boolean) {
            return Boolean.compare(converter.toBoolean(left, false), converter.toBoolean(right, false));
        }
        // The last resort; e.g. "abc" against "ABD" gives a negative result.
        return converter.asString(left, "").compareToIgnoreCase(converter.asString(right, ""));
    }

    private BigDecimal toNumber(Object value) {
        try {
            return converter.toDecimalValue(value);
        }
        catch (ActionException e) {
            return null;
        }
    }

    /**
     * SQL LIKE: % matches any run of characters and _ one character, without regard to case.
     */
    static boolean like(String text, String pattern) {
        StringBuilder regex = new StringBuilder();
        // Every character other than % and _ is quoted, so regex symbols such as . or * in the
        // pattern match literally.
        for (char c : pattern.toCharArray()) {
            if (c == '%') {
                regex.append(".*");
            }
            else if (c == '_') {
                regex.append('.');
            }
            else {
                regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
            }
        }
        // matches needs the whole text to match, and DOTALL lets % span line breaks; e.g. pattern
        // a_c% matches "ABC\ndef".
        return java.util.regex.Pattern.compile(regex.toString(), java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL).matcher(text).matches();
    }
}
