package DordaVik;

/**
 * The kind of a literal written into SQL text.
 */
public enum TokenType {
    /**
     * A literal that is neither NULL nor text has no kind here.
     */
    NULL, STRING
}
