package DordaVik;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * The running sum and count of the numbers a group folded; its value is their average, null
 * while it has folded none.
 */
public class NumericGroupValue implements GroupValue {
    private BigDecimal sum;
    private long count;

    public NumericGroupValue(double start) {
        // The start joins the sum but is not counted: start 1 then 2 and 4 gives 7 / 2 = 3.5.
        this.sum = BigDecimal.valueOf(start);
    }

    /**
     * Takes the call's arguments and its DISTINCT flag. The group folds the one value it is
     * handed per row; the grouping step has already dropped the repeated values of a DISTINCT
     * call, so nothing changes here.
     */
    public void configure(FilterCondition argument, FilterCondition second, boolean distinct) {
    }

    @Override
    public void add(Cursor value) throws Exception {
        if (value.isNull()) {
            return;
        }
        // Non-null values must be BigDecimal, or the cast throws.
        sum = sum.add((BigDecimal) value.getValue());
        count++;
    }

    @Override
    public Object getValue() {
        // DECIMAL64 keeps 16 significant digits, so a sum of 1 over 3 values gives
        // 0.3333333333333333.
        return count == 0 ? null : sum.divide(BigDecimal.valueOf(count), MathContext.DECIMAL64);
    }

    @Override
    public int getSqlType() {
        return java.sql.Types.DECIMAL;
    }

    @Override
    public boolean isNull() {
        return count == 0;
    }
}
