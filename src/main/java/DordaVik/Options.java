package DordaVik;

/**
 * Options of a rewrite.
 */
public class Options {
}
