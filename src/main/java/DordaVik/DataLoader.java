package DordaVik;

/**
 * Loads the rows a writer reads back after a write.
 */
public class DataLoader {
}
