package DordaVik;

/**
 * How much of a query block the source evaluates.
 */
public enum PushdownMode {
    /**
     * None: the engine evaluates all of the block. Full: the source evaluates all of it.
     */
    None, Partial, Full
}
