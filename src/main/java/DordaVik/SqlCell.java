package DordaVik;

/**
 * A cell of SQL text, such as a literal of a value list.
 */
public interface SqlCell {
    Token getToken();
}
