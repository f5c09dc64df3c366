package DordaVik;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The numbers a group collected (nulls left out); complete folds them into their sum in the
 * aggregate's result type.
 */
public class SampleGroupValue implements GroupValue {
    private BigDecimal sum;
    private Object value;
    private final ValueConverter converter = new ValueConverter();

    @Override
    public void add(Cursor cursor) throws Exception {
        // Null inputs are skipped, so a group of only nulls keeps a null sum.
        if (cursor.isNull()) {
            return;
        }
        BigDecimal number = converter.toDecimalValue(cursor.getValue());
        sum = sum == null ? number : sum.add(number);
    }

    /**
     * Makes the sum the group's value, as the type; a decimal is rounded to the scale when it has
     * more digits after the point.
     */
    public void complete(int type, int scale) throws Exception {
        BigDecimal result = sum;
        // Only DECIMAL and NUMERIC are rounded, and only when there are more digits than the
        // scale. With scale 2, 1.005 becomes 1.01, while 1.5 stays as it is.
        if (result != null && (type == java.sql.Types.DECIMAL || type == java.sql.Types.NUMERIC) && result.scale() > scale) {
            result = result.setScale(scale, RoundingMode.HALF_UP);
        }
        // A null sum stays null, whatever the type.
        value = result == null ? null : converter.convert(result, type, 0, null);
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public int getSqlType() {
        // Always DECIMAL, whatever type complete converted to.
        return java.sql.Types.DECIMAL;
    }

    @Override
    public boolean isNull() {
        // True until a non-null number is added, even after complete.
        return sum == null;
    }
}
