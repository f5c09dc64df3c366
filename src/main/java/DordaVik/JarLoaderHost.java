package DordaVik;

/**
 * What hosts the jar files that scripts load classes from.
 */
interface JarLoaderHost {
}
