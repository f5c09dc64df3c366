package DordaVik;

/**
 * A subquery inside an expression: a scalar subquery, or the right side of IN.
 */
public class SubQueryFilter extends ColumnValue {
    private final SelectStatement query;

    public SubQueryFilter(SelectStatement query) {
        this.query = query;
        // The source text only marks the place of a subquery; the statement itself is kept in
        // query.
        this.source = "(SELECT ...)";
    }

    public SelectStatement getQuery() {
        return query;
    }
}
