package DordaVik;

/**
 * Query blocks joined by UNION; the statements' parser does not make these.
 */
public class UnionQuery extends SelectStatement {
    public UnionQuery() {
        super(null);
    }
}
