package DordaVik;

/**
 * Stand-in for the part of the OpenPGP library's algorithm name table that PreferredAeadAlgorithms needs.
 */
class AlgorithmNames {
    /**
     * Always throws; no description is ever returned.
     */
    static String describe(int subpacketType, byte[] algorithms) {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }
}
