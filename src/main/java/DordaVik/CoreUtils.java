package DordaVik;

/**
 * Small helpers of the driver's start-up.
 */
public class CoreUtils {
    public static String getSystemProperty(String name, String defaultValue) {
        return System.getProperty(name, defaultValue);
    }

    /**
     * Property names match without regard to case.
     */
    public static boolean namesMatch(String name, String other) {
        // A null name never matches, and a null other gives false through equalsIgnoreCase.
        return name != null && name.equalsIgnoreCase(other);
    }
}
