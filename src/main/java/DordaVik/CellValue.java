package DordaVik;

import java.math.BigDecimal;

/**
 * One value of a subquery's row, which compares with another by the collation (the engine's
 * comparison: numbers by value, text without regard to case).
 */
public class CellValue extends ScalarResult {
    private final ValueComparer collation;

    public CellValue(Object value, int type, ValueComparer collation) {
        super(value, type, false);
        this.collation = collation;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CellValue)) {
            return false;
        }
        // The collation may throw on values it cannot compare, such as text against a date; such
        // pairs count as unequal rather than failing the caller.
        try {
            return collation.compareValues(value, ((CellValue) other).value) == 0;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Agrees with equals for values of one kind: numbers hash by their value, text by its lower
     * case, dates by their instant.
     */
    @Override
    public int hashCode() {
        if (value instanceof Number) {
            try {
                // Going through toString and stripTrailingZeros makes an Integer 5, a Long 5 and
                // 5.0 hash alike, just as the collation finds them equal.
                return new BigDecimal(value.toString()).stripTrailingZeros().hashCode();
            }
            catch (NumberFormatException e) {
                // Number text that BigDecimal cannot parse, such as a Double's NaN or Infinity,
                // falls back to the value's own hash.
                return value.hashCode();
            }
        }
        if (value instanceof String) {
            // Lower case matches the collation's comparison of text without regard to case.
            return ((String) value).toLowerCase().hashCode();
        }
        if (value instanceof java.util.Date) {
            return Long.hashCode(((java.util.Date) value).getTime());
        }
        return value == null ? 0 : value.hashCode();
    }
}
