package DordaVik;

/**
 * A number column, with its type code and precision.
 */
public class NumericColumn extends Column {
    /**
     * Both stay 0 until their setters run.
     */
    private int type;
    private int precision;

    public void setType(int type) {
        this.type = type;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }
}
