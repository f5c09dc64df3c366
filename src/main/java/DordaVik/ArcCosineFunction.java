/*
 * Evaluates SQL ACOS of one argument, where a null input, or an input outside −1 to 1 for which
 * Math.acos gives NaN, yields null.
 */
package DordaVik;

public class ArcCosineFunction extends SqlFunction {
    public ArcCosineFunction() {
        super("ACOS", 8, 1, 1);
    }

    @Override
    public Object evaluate(final EvalContext context, final Object[] args) throws Exception {
        this.checkArgs(args);
        if (this.isNull(args[0])) {
            return null;
        }
        // If toFloat hands back the -2.0 passed here, the range check below rejects it and null is
        // returned.
        final float n = NumericUtil.toFloat(args[0], -2.0f);
        if (-1.0f > n || n > 1.0f) {
            return null;
        }
        return this.toNumber(Math.acos(n));
    }
}
