package DordaVik;

/**
 * How many rows a cursor reads at a time, and whether it streams them.
 */
public class PlanSettings {
    private final int batchSize;
    private final boolean streaming;

    /**
     * Neither value is checked; a batch size of zero or less is kept as given.
     */
    public PlanSettings(int batchSize, boolean streaming) {
        this.batchSize = batchSize;
        this.streaming = streaming;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public boolean isStreaming() {
        return streaming;
    }
}
