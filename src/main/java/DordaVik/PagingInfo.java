package DordaVik;

/**
 * What the query evaluation learnt for paging: whether pages may be read in parallel, and how
 * many rows match.
 */
public class PagingInfo {
    private final boolean enabled;
    private final int maxRows;

    public PagingInfo(boolean enabled, int maxRows) {
        // maxRows is the count of matching rows the evaluation found.
        this.enabled = enabled;
        this.maxRows = maxRows;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getMaxRows() {
        return maxRows;
    }
}
