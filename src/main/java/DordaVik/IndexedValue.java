/*
 * Immutable pair of an int index and a TableInfo value.
 */
package DordaVik;

class IndexedValue {
    public final int index;
    public final TableInfo value;
    IndexedValue(int index, TableInfo value) {
        this.index = index;
        this.value = value;
    }
}
