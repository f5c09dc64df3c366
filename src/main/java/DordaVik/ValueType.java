package DordaVik;

/**
 * The kind of a literal in a statement.
 */
public enum ValueType {
    /**
     * NUMBER literals keep their text, and TypedValue derives the SQL type from it.
     */
    NULL, STRING, NUMBER, DATETIME, BOOLEAN
}
