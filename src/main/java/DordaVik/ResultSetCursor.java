package DordaVik;

/**
 * A cursor whose value is a result of several rows.
 */
public interface ResultSetCursor extends Cursor {
}
