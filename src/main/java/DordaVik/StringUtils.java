package DordaVik;

/**
 * String helpers shared by the whole engine.
 */
public class StringUtils {
    /**
     * Whether text holds part; false when either is null.
     */
    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    public static String getOsName() {
        return System.getProperty("os.name", "");
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
