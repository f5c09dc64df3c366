package DordaVik;

/**
 * A SELECT statement's query block.
 */
public class SelectQuery extends SelectStatement {
    /**
     * select may be null; when given, it becomes the first FROM item.
     */
    public SelectQuery(SelectItem select) {
        super(select);
    }
}
