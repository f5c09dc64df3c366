/*
 * Holds the amount and unit of an INTERVAL literal, which IntervalValue.of reads, together with
 * the literal's source text.
 */
package DordaVik;

/**
 * INTERVAL 'n' unit.
 */
public class IntervalNode extends ColumnValue {
    private final String amount;
    private final String unit;

    public IntervalNode(String amount, String unit) {
        this.amount = amount;
        // A missing unit means DAY; ("3", null) gives INTERVAL '3' DAY.
        this.unit = unit == null ? "DAY" : unit.toUpperCase();
        this.source = "INTERVAL '" + amount + "' " + this.unit;
    }

    public String getAmount() {
        return amount;
    }

    public String getUnit() {
        return unit;
    }
}
