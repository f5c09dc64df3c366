package DordaVik;

/**
 * Writes a statement's text into an error message.
 */
public class ErrorFormatter {
    private static final ErrorFormatter INSTANCE = new ErrorFormatter();

    public static ErrorFormatter getInstance() {
        return INSTANCE;
    }

    /**
     * The text on one line, as "Subquery: ...".
     */
    public String format(String text) {
        // Runs of whitespace, including newlines, become one space. A null text gives only the
        // prefix.
        return "Subquery: " + (text == null ? "" : text.replaceAll("\\s+", " ").trim());
    }
}
