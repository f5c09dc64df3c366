package DordaVik;

/**
 * The products whose connection properties the driver knows. The first alias is the driver's
 * own product, which URLs never name as a prefix.
 */
public class ProductRegistry {
    /**
     * Only one product is registered, and getPropertyDefinitions matches it ignoring case.
     */
    public static final String[] aliases = new String[] { "jdbc" };

    /**
     * Returns the property table of a product, or null for a product that is not registered.
     */
    public static PropertyDefinitions getPropertyDefinitions(String product) {
        if ("jdbc".equalsIgnoreCase(product)) {
            // Each call makes a new cursor, so every caller starts before the first row.
            return new PropertyDefinitions(HubSpotConnectionProperties8.INSTANCE.getProperties());
        }
        return null;
    }
}
