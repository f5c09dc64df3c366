package DordaVik;

/**
 * Finds classes for scripts by name, and the finder of a jar file.
 */
interface TypeFinder {
    TypeFinder forJar(String path) throws ActionException;

    /**
     * The class of that name, or null when it is not found or not enabled for the kind of
     * location it is looked up for.
     */
    TypeInfo findType(String canonicalClassName, int locations) throws ActionException;
}
