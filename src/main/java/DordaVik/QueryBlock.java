package DordaVik;

/**
 * A statement to run at a level (1 for its rows).
 */
public class QueryBlock {
    private final QueryInfo statement;
    private final int level;

    /**
     * level is kept as given, with no check.
     */
    public QueryBlock(QueryInfo statement, int level) {
        this.statement = statement;
        this.level = level;
    }

    public QueryInfo getStatement() {
        return statement;
    }

    public int getLevel() {
        return level;
    }
}
