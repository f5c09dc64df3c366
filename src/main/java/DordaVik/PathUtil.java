package DordaVik;

import java.io.File;

/**
 * File path helpers.
 */
final class PathUtil {
    private PathUtil() {
    }

    /**
     * The path resolved against the base folder; without a base, the path itself.
     */
    static String combine(String base, String path) {
        // A null or empty base leaves the path as it is. For example, base "data" and path "x.csv"
        // give "data/x.csv" with a slash separator.
        return base == null || base.isEmpty() ? path : new File(base, path).getPath();
    }
}
