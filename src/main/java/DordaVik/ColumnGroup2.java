/*
 * Holds an ordered, named list of Column objects and a list of RowListener objects that each
 * receive forwarded row events. Columns are built by the add helpers, which configure a
 * NumericColumn or FlagColumn and append it. The name falls back to the inherited default while
 * empty, and reset returns the group to the state the constructor leaves it in.
 */
package DordaVik;

import java.util.Vector;

public class ColumnGroup2 extends ColumnSet {
    private String name = "";
    /**
     * Holds Column instances in insertion order, and getColumn and getTotalWidth index into this
     * order.
     */
    private Vector columns = new Vector();
    private Vector listeners = new Vector();

    public ColumnGroup2() {
        super.setMode(1);
    }

    /**
     * Restores mode 1 as the constructor does and empties the name, columns and listeners.
     */
    public void reset() {
        super.setMode(1);
        this.name = "";
        this.columns.clear();
        this.listeners.clear();
    }

    @Override
    public String getName() {
        // An empty name, including one left by reset, makes the default name from the superclass
        // show through.
        return this.name.length() > 0 ? this.name : getDefaultName();
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColumnCount() {
        return this.columns.size();
    }

    public Column getColumn(int i) {
        // An index past the end returns null instead of throwing, but a negative index still
        // throws ArrayIndexOutOfBoundsException from Vector.get.
        if (i < this.columns.size()) {
            return (Column) this.columns.get(i);
        }
        return null;
    }

    public FlagColumn getFieldAt(int column) {
        // The cast throws ClassCastException when the column at that index is not a FlagColumn,
        // e.g. one added by addIntColumn; an out-of-range index passes null through.
        return (FlagColumn) getColumn(column);
    }

    public void addColumn(Column column) {
        this.columns.add(column);
    }

    public void addIntColumn(String name, int type, int size, int precision) {
        addIntColumn(name, type, size, precision, false);
    }

    public void addIntColumn(String name, int type, int size, int precision, boolean readOnly) {
        addIntColumn(name, type, size, precision, readOnly, "");
    }

    public void addIntColumn(String name, int type, int size, int precision, boolean readOnly, String columnSpecifier) {
        NumericColumn field = new NumericColumn();
        field.setName(name);
        field.setType(type);
        field.setSize(size);
        field.setPrecision(precision);
        field.setColumnSpecifier(columnSpecifier);
        // Access mode 0 is applied only for read-only columns, so other columns keep the default
        // set by the column class.
        if (readOnly) {
            field.setAccessMode(0);
        }
        addColumn(field);
    }

    public void addFlagColumn(String name, boolean readOnly) {
        addFlagColumn(name, readOnly, "");
    }

    public void addFlagColumn(String name, boolean readOnly, String columnSpecifier) {
        FlagColumn field = new FlagColumn();
        field.setName(name);
        field.setColumnSpecifier(columnSpecifier);
        if (readOnly) {
            field.setAccessMode(0);
        }
        addColumn(field);
    }

    public int getTotalWidth() {
        // Sums getWidth over every column; with no columns the result is 0.
        int result = 0;
        for (int i = 0; i < this.columns.size(); i++) {
            result += ((Column) this.columns.get(i)).getWidth();
        }
        return result;
    }

    public void fireRowEvent(RowEvent e, int dataStartIndex, String cycleId, int count, int totalProcessed, int ColumnCount, ValueFinder valueFinder) {
        // Each listener receives the same arguments unchanged, in the order the listeners were
        // stored.
        for (int i = 0; i < this.listeners.size(); i++) {
            ((RowListener) this.listeners.get(i)).onRow(e, dataStartIndex, cycleId, count, totalProcessed, ColumnCount, valueFinder);
        }
    }
}
