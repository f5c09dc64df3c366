package DordaVik;

/**
 * A column as a metadata list holds it; the engine's ColumnDescriptor2 is one.
 */
public interface ColumnDescriptor {
    /**
     * The name is the only thing a metadata list requires of a column.
     */
    String getName();
}
