package DordaVik;

/**
 * Base of items that can be copied with clone().
 */
public abstract class CloneableItem implements Cloneable {
}
