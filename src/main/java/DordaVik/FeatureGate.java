package DordaVik;

/**
 * A stand-in for the scripting host's feature switches, which a build can turn off: here all of
 * them are on.
 */
final class FeatureGate {
    private FeatureGate() {
    }

    static boolean isEnabled(int feature) {
        // The feature number is ignored, and every call returns true.
        return true;
    }
}
