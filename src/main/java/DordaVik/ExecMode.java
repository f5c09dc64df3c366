package DordaVik;

/**
 * How a step of a plan reads its input.
 */
public enum ExecMode {
    /**
     * These are the only two modes an ExecPolicy can carry.
     */
    NONE, PASS_THROUGH
}
