package DordaVik;

/**
 * A select-list item that names no property of the source.
 */
public interface StopNode {
}
