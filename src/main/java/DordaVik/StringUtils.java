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

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * The text as a boolean ("true", "1", "yes" and "on" are true), or the default when it is
     * empty or not a boolean.
     */
    public static boolean toBoolean(String text, boolean defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        String t = text.trim();
        if (t.equalsIgnoreCase("true") || t.equals("1") || t.equalsIgnoreCase("yes") || t.equalsIgnoreCase("on")) {
            return true;
        }
        if (t.equalsIgnoreCase("false") || t.equals("0") || t.equalsIgnoreCase("no") || t.equalsIgnoreCase("off")) {
            return false;
        }
        return defaultValue;
    }

    public static String valueOf(int value) {
        return String.valueOf(value);
    }
}
