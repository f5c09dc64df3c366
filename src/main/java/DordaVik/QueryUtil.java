package DordaVik;

/**
 * Helpers of the plan builder.
 */
public class QueryUtil {
    /**
     * Whether rows pass a step unchanged, so the step skips none.
     */
    public static boolean isPassThrough(ExecMode mode) {
        // Any other mode, null included, gives false.
        return mode == ExecMode.PASS_THROUGH;
    }
}
