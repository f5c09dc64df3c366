package DordaVik;

/**
 * A literal value as a cell of SQL text.
 */
public class LiteralCell implements SqlCell {
    private final Token token;

    public LiteralCell(Token token) {
        // The same token is returned by getToken.
        this.token = token;
    }

    @Override
    public Token getToken() {
        return token;
    }
}
