package DordaVik;

/**
 * The result column of an aggregate call, with what its step reads of the call: the aggregated
 * argument, a second argument (none for the aggregates the engine computes), and its flags.
 */
public class FunctionDescriptor extends ColumnDescriptor2 {
    /**
     * The flag of a call that folds each distinct value once.
     */
    public static final int DISTINCT = 1;
    private final FilterCondition firstArgument;
    private final FilterCondition secondArgument;
    private final int flags;

    /**
     * secondArgument may be null where the call has none.
     */
    public FunctionDescriptor(String name, int type, int precision, int scale, FilterCondition firstArgument, FilterCondition secondArgument, int flags) {
        super(name, type, precision, scale);
        this.firstArgument = firstArgument;
        this.secondArgument = secondArgument;
        this.flags = flags;
    }

    public FilterCondition getFirstArgument() {
        return firstArgument;
    }

    public FilterCondition getSecondArgument() {
        return secondArgument;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * Whether the call reads its values in an order of its own (WITHIN GROUP); the statements'
     * parser makes no such calls.
     */
    public boolean isOrdered() {
        // Always false, so no caller ever sees an ordered call from this class.
        return false;
    }
}
