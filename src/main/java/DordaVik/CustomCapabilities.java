package DordaVik;

/**
 * Marks the schemas whose capabilities the driver customizes.
 */
public class CustomCapabilities {
}
