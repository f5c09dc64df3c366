package DordaVik;

/**
 * A key of the properties that a query evaluation attaches to a query block.
 */
public class PropertyKey {
    private final String name;

    public PropertyKey(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
