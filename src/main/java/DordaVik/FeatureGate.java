package DordaVik;

/**
 * Features of the scripting host that a build can turn off. This build has all of them on.
 */
final class FeatureGate {
    private FeatureGate() {
    }

    static boolean isEnabled(int feature) {
        return true;
    }
}
