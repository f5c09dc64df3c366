package DordaVik;

/**
 * A query block, as the metadata of the rows it gives.
 */
public interface TableMetadata extends ColumnCollection {
    /**
     * The sort items of the block's ORDER BY.
     */
    ItemList<SortItem> getOrderBy();
}
