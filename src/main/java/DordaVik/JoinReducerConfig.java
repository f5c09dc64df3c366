package DordaVik;

import java.util.HashSet;

/**
 * The FROM items whose outer joins can be inner ones: the WHERE condition rejects the rows in
 * which their columns are null. Items are known by their qualified names in lower case.
 */
class JoinReducerConfig {
    private final HashSet<String> driverTables;

    /**
     * The set is kept, not copied, so the caller's later changes to it are seen.
     */
    JoinReducerConfig(HashSet<String> driverTables) {
        this.driverTables = driverTables;
    }

    public HashSet<String> getDriverTables() {
        return driverTables;
    }

    /**
     * The names of a nesting path as one name, a.b.c.
     */
    public static String toQualifiedName(String[] names) {
        // E.g. Sales and Orders give sales.orders; lower case so names written in any case match.
        return String.join(".", names).toLowerCase();
    }
}
