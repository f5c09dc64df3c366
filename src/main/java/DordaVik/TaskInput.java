package DordaVik;

/**
 * What an aggregate task is made for: the columns it reads and writes.
 */
interface TaskInput {
    /**
     * The column at that position of the input; count is how many columns the task takes.
     */
    ColumnDescriptor2 getColumn(int index, int count);
}
