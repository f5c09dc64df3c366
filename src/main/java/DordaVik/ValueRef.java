package DordaVik;

/**
 * Where a result value goes or comes from: its column (or slot) and its SQL type.
 */
public class ValueRef {
    private final int index;
    private final int dataType;

    /**
     * index is the column or slot position, and dataType is the SQL type.
     */
    public ValueRef(int index, int dataType) {
        this.index = index;
        this.dataType = dataType;
    }

    public int getIndex() {
        return index;
    }

    public int getDataType() {
        return dataType;
    }
}
