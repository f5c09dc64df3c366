package DordaVik;

/**
 * The key that a statement's rows to write are kept under: the table's name.
 */
public class ObjectKey {
    private final String key;

    private ObjectKey(String key) {
        // Lower-cased so table names that differ only in case share one key; a null table gives an
        // empty key.
        this.key = key;
    }

    public static ObjectKey of(String table) {
        return new ObjectKey(table == null ? "" : table.toLowerCase());
    }

    public String getKey() {
        return key;
    }
}
