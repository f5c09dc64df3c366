/*
 * Writes the starting values of four capabilities into a builder.
 */
package DordaVik;

import java.util.HashMap;

/**
 * The capabilities every schema starts from.
 */
public class CapabilityDefaults {
    /**
     * Replaces any value already held for these keys, so a schema's own values must be set after
     * this call; each call puts in a new empty rule map.
     */
    public static void apply(CapabilityBuilder builder) {
        builder.set(CapabilityKey.ExpandAsteriskColumn, false);
        builder.set(CapabilityKey.ReportTimeCheckColumn, false);
        builder.set(CapabilityKey.NormalizationOptions, NormalizationOptions.DEFAULTS);
        builder.set(CapabilityKey.ConnectionPropertyToValidationRulesMap, new HashMap<String, ValidationRule[]>());
    }
}
