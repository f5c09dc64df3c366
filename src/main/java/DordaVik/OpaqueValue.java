package DordaVik;

/**
 * A value the source keeps for itself, attached to an item of the statement.
 */
public class OpaqueValue {
    private final Object value;

    public OpaqueValue(Object value) {
        // Held as given and never read or copied here.
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
