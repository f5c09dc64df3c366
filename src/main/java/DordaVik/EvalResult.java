package DordaVik;

/**
 * The SQL type of an expression's result: its JDBC type code, precision, scale and display size.
 */
public class EvalResult {
    public final int type;
    public final int precision;
    public final int scale;
    public final int size;

    public EvalResult(int type, int precision, int scale, int size) {
        this.type = type;
        this.precision = precision;
        this.scale = scale;
        this.size = size;
    }

    /**
     * The type of a value computed at run time.
     */
    static EvalResult of(int type) {
        // The sizes come back as precision, scale and display size, in that order, for a type code
        // given with no column details.
        int[] sizes = TypeMapper.getSizes(null, type, null, null, null, false);
        return new EvalResult(type, sizes[0], sizes[1], sizes[2]);
    }
}
