/*
 * Keeps the left and right operand conditions given at construction; the fields are protected, so
 * subclasses may replace them.
 */
package DordaVik;

/**
 * An expression of two operands.
 */
public abstract class BinaryExpression extends ColumnValue {
    protected FilterCondition left;
    protected FilterCondition right;

    protected BinaryExpression(FilterCondition left, FilterCondition right) {
        this.left = left;
        this.right = right;
    }

    public FilterCondition getLeft() {
        return left;
    }

    public FilterCondition getRight() {
        return right;
    }
}
