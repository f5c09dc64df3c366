package DordaVik;

/**
 * A query block as the plan builder reads its paging: the rows to skip and the most to give.
 */
public interface PagedColumnCollection extends ColumnCollection {
    /**
     * Both values are counts of rows that the plan builder reads.
     */
    int getSkipCount();

    int getRowLimit();
}
