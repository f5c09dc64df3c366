package DordaVik;

/**
 * The values of a row for the terms of an OrderByColumn, ordered by the terms' directions and
 * null positions.
 */
class SortKeyValue implements SortableKey {
    private final OrderByColumn column;
    private final Object[] values;

    SortKeyValue(OrderByColumn column, Object[] values) {
        this.column = column;
        this.values = values;
    }

    /**
     * A key of one value, by which values are grouped: two such keys are equal when their
     * values are.
     */
    SortKeyValue(Object value) {
        this(null, new Object[] { value });
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof SortKeyValue && column == null && java.util.Arrays.equals(values, ((SortKeyValue) other).values);
    }

    @Override
    public int hashCode() {
        return column == null ? java.util.Arrays.hashCode(values) : System.identityHashCode(this);
    }

    Object[] getValues() {
        return values;
    }

    /**
     * The order of two keys of the same terms; 0 when every term's value compares equal.
     */
    public int compare(SortKeyValue other, ExecFrame frame) throws Exception {
        return column.compare(values, other.values, frame);
    }

    @Override
    public int compareWith(SortableKey other, ExecFrame frame) {
        try {
            return compare((SortKeyValue) other, frame);
        }
        catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
