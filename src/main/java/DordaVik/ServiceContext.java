package DordaVik;

/**
 * What the file service and its sources work for.
 */
public interface ServiceContext {
}
