package DordaVik;

/**
 * The node of a statement that a plan's node was built from.
 */
public interface SourceNode {
}
