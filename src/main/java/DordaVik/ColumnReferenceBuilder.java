package DordaVik;

/**
 * Makes the expression that reads a node's column from the rows of a context.
 */
public class ColumnReferenceBuilder {
    public Expression withColumn(ColumnValue column) {
        // Each call makes a new expression around the given column node.
        return new ExpressionCompiler.Column(column);
    }
}
