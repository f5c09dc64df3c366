/*
 * Checks a connection setting against an inclusive whole-number range and throws an
 * ActionException naming the property when it fails.
 */
package DordaVik;

/**
 * A setting must be a whole number within a range; an empty value passes unless required.
 */
public class RangeValidationRule implements ValidationRule {
    private final int min;
    private final int max;
    private final boolean required;

    public RangeValidationRule(int min, int max, boolean required) {
        this.min = min;
        this.max = max;
        this.required = required;
    }

    @Override
    public void validate(String name, String value) throws ActionException {
        // Blank text counts as empty, so "  " passes unless required.
        if (value == null || value.trim().isEmpty()) {
            if (required) {
                throw ErrorFactory.create(AuthType.CORE, "The connection property {0} is required.", name);
            }
            return;
        }
        int number;
        try {
            // Trimming lets " 5 " parse as 5.
            number = Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e) {
            // Text such as "abc" or "5.0" falls below any min above Integer.MIN_VALUE, so it gets
            // the range message.
            number = Integer.MIN_VALUE;
        }
        // Both bounds are inclusive: with min 1 and max 10, "10" passes and "11" fails.
        if (number < min || number > max) {
            throw ErrorFactory.create(AuthType.CORE, "The value '{0}' of the connection property {1} is not valid: it must be a whole number from {2} to {3}.", value, name, String.valueOf(min), String.valueOf(max));
        }
    }
}
