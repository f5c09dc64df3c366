/*
 * Wraps the subquery of an EXISTS condition and sets the inherited source text to a fixed
 * shortened form.
 */
package DordaVik;

/**
 * EXISTS (subquery).
 */
public class ExistsFilter extends FilterCondition {
    private final SelectStatement query;

    public ExistsFilter(SelectStatement query) {
        this.query = query;
        this.source = "EXISTS (SELECT ...)";
    }

    public SelectStatement getQuery() {
        return query;
    }
}
