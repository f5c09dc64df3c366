package DordaVik;

/**
 * When a row selector takes part.
 */
public class SelectorMode {
    /**
     * The statements a selector serves.
     */
    public enum Kind {
        SELECT, WRITE
    }
}
