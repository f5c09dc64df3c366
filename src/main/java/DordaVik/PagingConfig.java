/*
 * Holds the paging settings of a query. Page size, skip and thread count are fixed when the
 * Builder is made, while row limit, enabled and ordered are set through the Builder's chained
 * calls.
 */
package DordaVik;

/**
 * How the pages of a query are read: their size, the rows skipped first, how many threads read
 * them, and the most rows to read.
 */
public class PagingConfig {
    private final int pageSize;
    private final int skip;
    private final int threads;
    /**
     * Stays -1 until rowLimit is called on the builder; enabled and ordered start false.
     */
    private int rowLimit = -1;
    private boolean enabled;
    private boolean ordered;

    private PagingConfig(int pageSize, int skip, int threads) {
        this.pageSize = pageSize;
        this.skip = skip;
        this.threads = threads;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getSkip() {
        return skip;
    }

    public int getThreads() {
        return threads;
    }

    public int getRowLimit() {
        return rowLimit;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isOrdered() {
        return ordered;
    }

    /**
     * Builds a PagingConfig.
     */
    public static class Builder {
        private final PagingConfig config;

        public Builder(int pageSize, int skip, int threads) {
            config = new PagingConfig(pageSize, skip, threads);
        }

        public Builder rowLimit(int rowLimit) {
            config.rowLimit = rowLimit;
            return this;
        }

        public Builder enabled(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        public Builder ordered(boolean ordered) {
            config.ordered = ordered;
            return this;
        }

        /**
         * Returns the very instance the builder sets, not a copy, so builder calls made after
         * build still change the config already handed out.
         */
        public PagingConfig build() {
            return config;
        }
    }
}
