/*
 * Evaluates a SQL CASE. When the first argument is null, odd positions hold conditions, and the
 * first true condition selects the value that follows it. Otherwise the first argument is compared
 * for equality with each odd position. An even argument count makes the last argument the default;
 * with an odd count, no match yields null.
 */
package DordaVik;

public class CaseFunction extends SqlFunction
{
    private static ValueComparer comparer = new ValueComparer();
    private boolean nullAsDefault;
    
    public CaseFunction() {
        this(false);
    }
    
    public CaseFunction(final boolean nullAsDefault) {
        super("CASE", -99, 1, 255);
        this.nullAsDefault = nullAsDefault;
    }
    
    @Override
    public Object evaluate(final EvalContext context, final Object[] array) throws Exception {
        if (array.length > 0) {
            // e.g. 6 args [v, w1, r1, w2, r2, d]: b is true, n is 4, pairs start at 1 and 3, and d
            // is the default. With 5 args n is also 4, but there is no default.
            final boolean b = array.length % 2 == 0;
            final int n = b ? (array.length - 2) : (array.length - 1);
            if (null == array[0]) {
                for (int i = 1; i <= n; i += 2) {
                    boolean booleanValue = false;
                    try {
                        // A null condition throws on toString, the exception is swallowed, and the
                        // condition counts as false.
                        booleanValue = StringUtils.toBoolean(array[i].toString(), false);
                    }
                    // ignore exceptions here!
                    catch (Exception ex) {}
                    if (booleanValue) {
                        return array[i + 1];
                    }
                }
            }
            else {
                final Object value = array[0];
                for (int j = 1; j <= n; j += 2) {
                    if (CaseFunction.comparer.compare(value, array[j], FilterOperator.EQUAL)) {
                        return array[j + 1];
                    }
                }
            }
            return b ? array[array.length - 1] : null;
        }
        return null;
    }
    
    @Override
    public boolean isNullAsDefault() {
        return this.nullAsDefault;
    }
}
