package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * What the last query of each kind of analytics report (by index: contents, breakdowns,
 * sessions, event completions, forms, social assists) asked for: its dimension, its granularity
 * and the names of its filters. It is shared by the connections of the driver.
 */
final class AnalyticsState {
    /**
     * A granularity's number is its index here, so the order must not change.
     */
    private static final String[] GRANULARITIES = { "total", "daily", "weekly", "monthly", "summarize/daily", "summarize/weekly", "summarize/monthly" };
    private static final int KINDS = 6;
    private static final String[] dimensions = new String[KINDS];
    private static final int[] granularities = new int[KINDS];
    /**
     * Holds no lists until reset runs, so setFilters needs reset first. The state is static and
     * shared, so a reset clears it for every connection.
     */
    private static final List<List<String>> filters = new ArrayList<List<String>>();

    private AnalyticsState() {
    }

    static synchronized void reset() {
        filters.clear();
        for (int i = 0; i < KINDS; i++) {
            dimensions[i] = null;
            granularities[i] = 0;
            filters.add(new ArrayList<String>());
        }
    }

    /**
     * The number of a granularity (total 0, daily 1, weekly 2, monthly 3, then the summarize/
     * ones); -1 for one HubSpot does not know.
     */
    static int resolveGranularity(String granularity) {
        // A null or unknown name gives -1. "Weekly" gives 2 and "summarize/daily" gives 4.
        for (int i = 0; i < GRANULARITIES.length; i++) {
            if (GRANULARITIES[i].equalsIgnoreCase(granularity)) {
                return i;
            }
        }
        return -1;
    }

    static synchronized void setDimension(int kind, String dimension) {
        // A kind outside 0 to 5 is ignored without error.
        if (kind >= 0 && kind < KINDS) {
            dimensions[kind] = dimension;
        }
    }

    static synchronized void setFilters(int kind, int granularity, List<String> names) {
        if (kind >= 0 && kind < KINDS) {
            granularities[kind] = granularity;
            // The names are copied, so the caller's list may change afterwards without effect.
            filters.get(kind).clear();
            filters.get(kind).addAll(names);
        }
    }
}
