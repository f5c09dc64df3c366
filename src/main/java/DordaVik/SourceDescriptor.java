package DordaVik;

/**
 * What a query evaluation tells about a table it reads: whether its rows must be read at once.
 */
public interface SourceDescriptor {
    boolean requiresImmediate();
}
