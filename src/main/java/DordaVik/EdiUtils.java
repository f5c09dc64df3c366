package DordaVik;

/**
 * Stand-in for the part of the EDI library's helpers that EdiSchemaLookup needs.
 */
class EdiUtils {
    static boolean matches(String tag, String name) {
        // Always throws, so any caller fails at its first call.
        throw new UnsupportedOperationException("EDI parsing is not part of this build");
    }
}
