package DordaVik;

/**
 * Number helpers of the function library.
 */
public class NumericUtil {
    /**
     * The value as a float, or the default when it is not a number.
     */
    public static float toFloat(Object value, float defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            // Other values go through their text, so " 2.5 " gives 2.5, and null becomes "null"
            // and gives the default.
            return Float.parseFloat(String.valueOf(value).trim());
        }
        catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
