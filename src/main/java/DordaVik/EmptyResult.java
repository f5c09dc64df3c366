package DordaVik;

/**
 * No value at all: a subquery without rows, or a window function that wrote its value into the
 * row itself.
 */
public final class EmptyResult implements Cursor {
    /**
     * The constructor is private, so this is the only instance and it can be compared by identity.
     */
    public static final EmptyResult INSTANCE = new EmptyResult();

    private EmptyResult() {
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public int getSqlType() {
        return java.sql.Types.NULL;
    }

    @Override
    public boolean isNull() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Window tests isEmpty to keep the value already in the row instead of overwriting it.
        return true;
    }
}
