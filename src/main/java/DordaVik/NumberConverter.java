package DordaVik;

/**
 * Converts numeric literals, written as text, to their SQL type.
 */
public class NumberConverter extends ValueConverter {
}
