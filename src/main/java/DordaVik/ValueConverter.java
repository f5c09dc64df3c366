/*
 * Converts values between the Java forms used for SQL types. convert dispatches on a
 * java.sql.Types code to the helpers: asString for text, toBoolean, toDecimalValue for every
 * numeric type and toTimestamp for dates and times. Null passes through, except where the caller
 * gives a default to use instead.
 */
package DordaVik;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Types;

/**
 * Converts values between the SQL types: text, the numbers, booleans, dates and times.
 */
public class ValueConverter {
    /**
     * The value as the given JDBC type; -99 keeps it as it is. The size is not used to cut text.
     */
    public Object convert(Object value, int type, int size, Object format) throws Exception {
        // -99 is a pass-through marker; null comes back unchanged for every type.
        if (value == null || type == -99) {
            return value;
        }
        switch (type) {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
        case Types.NCHAR:
        case Types.NVARCHAR:
        case Types.LONGNVARCHAR:
        case Types.CLOB:
            return asString(value, null);
        case Types.BIT:
        case Types.BOOLEAN:
            return toBoolean(value);
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
            // Goes through BigDecimal, so "12.7" becomes 12, the fraction dropped, and values out
            // of int range wrap as intValue does.
            return toDecimalValue(value).intValue();
        case Types.BIGINT:
            return toDecimalValue(value).longValue();
        case Types.REAL:
            return toDecimalValue(value).floatValue();
        case Types.FLOAT:
        case Types.DOUBLE:
            // A Number skips the BigDecimal step; text is parsed first.
            return value instanceof Number ? ((Number) value).doubleValue() : toDecimalValue(value).doubleValue();
        case Types.DECIMAL:
        case Types.NUMERIC:
            return toDecimalValue(value);
        case Types.DATE:
            return new java.sql.Date(toTimestamp(value).getTime());
        case Types.TIME:
            return new java.sql.Time(toTimestamp(value).getTime());
        case Types.TIMESTAMP:
            return toTimestamp(value);
        // Types not listed, such as binary ones, keep the value as given.
        default:
            return value;
        }
    }

    /**
     * The value as text, or the default for null.
     */
    public String convert(Object value, String defaultValue) {
        return asString(value, defaultValue);
    }

    public Double convert(Object value, double defaultValue) throws Exception {
        return value == null ? defaultValue : toDecimalValue(value).doubleValue();
    }

    public String asString(Object value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof java.sql.Timestamp) {
            // Timestamps are written with a fixed pattern through DateParser rather than
            // Timestamp.toString.
            return DateParser.of(((java.sql.Timestamp) value).getTime()).format("yyyy-MM-dd'T'HH:mm:ss.fffZ");
        }
        if (value instanceof java.sql.Date) {
            return value.toString();
        }
        if (value instanceof BigDecimal) {
            // toPlainString avoids exponent notation, e.g. 1E+3 becomes "1000".
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            // Whole values below 1e15 print without ".0", e.g. 3.0 gives "3"; 2.5, 1e20 and NaN
            // fall through to toString.
            if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                return String.valueOf((long) d);
            }
        }
        if (value instanceof byte[]) {
            // Byte arrays become Base64 text.
            return java.util.Base64.getEncoder().encodeToString((byte[]) value);
        }
        return value.toString();
    }

    public boolean toBoolean(Object value, boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            Boolean b = toBoolean(value);
            // Wraps the strict toBoolean, giving the default instead of an error for text it does
            // not recognise.
            return b == null ? defaultValue : b;
        }
        catch (Exception e) {
            return defaultValue;
        }
    }

    private Boolean toBoolean(Object value) throws ActionException {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Any nonzero number, e.g. 0.5 or -1, is true.
            return ((Number) value).doubleValue() != 0;
        }
        String text = value.toString().trim();
        if (text.equalsIgnoreCase("true") || text.equals("1") || text.equalsIgnoreCase("yes")) {
            return true;
        }
        // Blank text counts as false; any other word, such as "maybe", is an error.
        if (text.equalsIgnoreCase("false") || text.equals("0") || text.equalsIgnoreCase("no") || text.isEmpty()) {
            return false;
        }
        throw ErrorFactory.create(AuthType.SQL, "The value '{0}' is not a valid boolean.", text);
    }

    public BigDecimal toDecimal(String text, BigDecimal defaultValue) {
        try {
            // Trims before parsing; null or text that does not parse gives the default rather than
            // an error.
            return text == null ? defaultValue : new BigDecimal(text.trim());
        }
        catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    BigDecimal toDecimalValue(Object value) throws ActionException {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            // Integral boxed types convert exactly through their long value.
            return BigDecimal.valueOf(((Number) value).longValue());
        }
        if (value instanceof BigInteger) {
            return new BigDecimal((BigInteger) value);
        }
        if (value instanceof Number) {
            // Other Numbers, such as Double, go through their decimal string, so 0.1 stays 0.1
            // rather than the binary expansion new BigDecimal(double) would give.
            return new BigDecimal(((Number) value).toString());
        }
        if (value instanceof Boolean) {
            // Booleans map to 1 and 0, dates to epoch milliseconds.
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (value instanceof java.util.Date) {
            return BigDecimal.valueOf(((java.util.Date) value).getTime());
        }
        try {
            return new BigDecimal(value.toString().trim());
        }
        catch (NumberFormatException e) {
            // E.g. " 42 " parses after trimming, but "4x" reaches this error.
            throw ErrorFactory.create(AuthType.SQL, "The value '{0}' is not a valid number.", value);
        }
    }

    public java.sql.Timestamp toTimestamp(Object value) throws ActionException {
        if (value instanceof java.sql.Timestamp) {
            return (java.sql.Timestamp) value;
        }
        if (value instanceof java.util.Date) {
            return new java.sql.Timestamp(((java.util.Date) value).getTime());
        }
        if (value instanceof Number) {
            // Numbers are read as epoch milliseconds.
            return new java.sql.Timestamp(((Number) value).longValue());
        }
        // Anything else is parsed as date text by DateParser.
        return DateParser.parse(value.toString()).toTimestamp();
    }

    /**
     * The value as text, as a literal of SQL writes it; null for null.
     */
    public String format(Object value) {
        // The same as asString with a null default, so dates and numbers use its formats.
        return asString(value, null);
    }
}
