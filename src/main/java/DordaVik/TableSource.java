package DordaVik;

/**
 * A table of FROM as the key of what the query evaluation attached to it.
 */
public interface TableSource extends PropertyKey {
}
