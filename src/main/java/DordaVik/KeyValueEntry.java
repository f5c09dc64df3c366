package DordaVik;

/**
 * A key with its value, the kind of entry, and a limit that subclasses set.
 */
public class KeyValueEntry {
    protected Object key;
    protected Object value;
    protected int kind;
    /**
     * Stays 0 until a subclass calls applyLimit; the constructor does not set it.
     */
    protected int limit;

    public KeyValueEntry(Object key, Object value, int kind) {
        this.key = key;
        this.value = value;
        this.kind = kind;
    }

    protected void applyLimit(int limit) {
        this.limit = limit;
    }
}
