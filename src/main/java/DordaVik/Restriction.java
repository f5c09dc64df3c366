package DordaVik;

/**
 * A limit a translator puts on what a request may carry: a filter that only a lone value can
 * satisfy (Ultimate), an IN list of at most a number of values (RestrictedIn), or a number of
 * columns per request (Vertical).
 */
public class Restriction {
    public enum Level {
        Ultimate, RestrictedIn, Vertical
    }

    private final Level level;
    /**
     * The count is read by level: values in the IN list for RestrictedIn, columns per request for
     * Vertical.
     */
    private final int count;

    public Restriction(Level level, int count) {
        this.level = level;
        this.count = count;
    }

    public Level getLevel() {
        return level;
    }

    public int getCount() {
        return count;
    }
}
