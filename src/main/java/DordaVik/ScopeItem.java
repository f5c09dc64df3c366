package DordaVik;

/**
 * A name in a ScopeStack.
 */
interface ScopeItem {
    /**
     * The name by which the item is found in its stack.
     */
    String getName();
}
