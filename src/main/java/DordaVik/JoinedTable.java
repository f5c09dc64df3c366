package DordaVik;

/**
 * Two query blocks read together.
 */
public interface JoinedTable extends ColumnCollection {
    /**
     * The two sides of the pair, each a column collection of its own.
     */
    ColumnCollection getLeft();

    ColumnCollection getRight();
}
