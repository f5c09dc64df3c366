package DordaVik;

/**
 * The value of a named property.
 */
public interface PropertyValue {
}
