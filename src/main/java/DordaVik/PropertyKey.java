package DordaVik;

/**
 * A key of the properties that a query evaluation attaches to a query block.
 */
public interface PropertyKey {
    /**
     * The name under which the property is stored on the block.
     */
    String getName();
}
