package DordaVik;

/**
 * The base of the library functions, with the argument checks and conversions they share.
 */
public abstract class SqlFunction extends AbstractNamedFunction {
    protected final ValueConverter converter = new ValueConverter();

    protected SqlFunction(String name, int type, int minArgs, int maxArgs) {
        super(name, type, minArgs, maxArgs);
    }

    /**
     * Refuses a call with fewer or more arguments than the function takes (a maximum of -1
     * means any number).
     */
    protected void checkArgs(Object[] args) throws ActionException {
        int count = args == null ? 0 : args.length;
        if (count < getMinArgs() || (getMaxArgs() >= 0 && count > getMaxArgs())) {
            throw wrongArguments(getName(), getMinArgs(), getMaxArgs(), count);
        }
    }

    static ActionException wrongArguments(String name, int min, int max, int count) {
        String expected = min == max ? String.valueOf(min) : max < 0 ? "at least " + min : min + " to " + max;
        return ErrorFactory.create(AuthType.SQL, "Invalid {0} expression: it takes {1} argument(s), not {2}.", name, expected, String.valueOf(count));
    }

    protected boolean isNull(Object value) {
        return value == null;
    }

    /**
     * A double result, or null for a result that is not a number.
     */
    protected Object toNumber(double value) {
        return Double.isNaN(value) || Double.isInfinite(value) ? null : Double.valueOf(value);
    }

    @Override
    public boolean isNullAsDefault() {
        return false;
    }
}
