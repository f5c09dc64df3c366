package DordaVik;

/**
 * Checks of the engine's own assumptions.
 */
public class Checks {
    public static void require(boolean condition) {
        // An unchecked exception is thrown, so callers need not declare it.
        if (!condition) {
            throw new IllegalStateException("A required condition does not hold.");
        }
    }
}
