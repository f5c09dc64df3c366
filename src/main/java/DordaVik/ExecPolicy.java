package DordaVik;

/**
 * How a plan operator hands its rows on, which decides the mode of the step after it.
 */
public class ExecPolicy {
    /**
     * The mode is fixed at construction and never changes.
     */
    private final ExecMode mode;

    public ExecPolicy(ExecMode mode) {
        this.mode = mode;
    }

    public ExecMode getMode() {
        return mode;
    }
}
