package DordaVik;

/**
 * One value as the executor carries it: the value and its SQL type.
 */
public interface Cursor extends SqlValue {
    Object getValue();

    int getSqlType();

    boolean isNull() throws Exception;

    /**
     * Whether the cursor holds no value at all (not even null).
     */
    default boolean isEmpty() {
        // Defaults to false; a cursor that can hold no value must override it.
        return false;
    }
}
