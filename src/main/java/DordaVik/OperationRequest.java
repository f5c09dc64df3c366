package DordaVik;

/**
 * What a paging mode decides on: the statement's block and the values its evaluation left.
 */
public class OperationRequest {
    private final QueryBlock query;
    private final Attributes attributes;

    public OperationRequest(QueryBlock query, Attributes attributes) {
        // Both are kept as given, so the paging mode sees the evaluation's values without change.
        this.query = query;
        this.attributes = attributes;
    }

    public QueryBlock getQuery() {
        return query;
    }

    public Attributes getAttributes() {
        return attributes;
    }
}
