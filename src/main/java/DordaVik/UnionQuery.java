package DordaVik;

/**
 * Query blocks joined by UNION ALL: the parser makes these for a derived table.
 */
public class UnionQuery extends SelectStatement {
    public UnionQuery() {
        // The base is given null. The rows come from the blocks in unions.
        super(null);
    }

    private final ItemList<SelectStatement> unions = new ItemList<SelectStatement>();

    /**
     * The blocks, in order; their rows follow each other.
     */
    @Override
    public ItemList<SelectStatement> getUnions() {
        return unions;
    }
}
