package DordaVik;

/**
 * How much of a query block the source evaluates.
 */
public enum ResultState {
    /**
     * None, part or all of the block is evaluated by the source.
     */
    None, Partial, Complete
}
