package DordaVik;

/**
 * A literal of SQL text: its kind and its text.
 */
public class Token {
    private final TokenType type;
    private final String text;

    public Token(TokenType type, String text) {
        this.type = type;
        this.text = text;
    }

    /**
     * Its text is the keyword NULL, so writing the text gives SQL NULL.
     */
    public static Token nullToken() {
        return new Token(TokenType.NULL, "NULL");
    }

    public TokenType getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
