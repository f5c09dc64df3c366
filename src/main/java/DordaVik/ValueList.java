package DordaVik;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The list of values on the right of IN.
 */
public class ValueList extends FilterCondition implements Cursor, Iterable<Cursor> {
    private final FilterCondition[] items;

    public ValueList(FilterCondition[] items) {
        this.items = items;
    }

    public FilterCondition[] getItems() {
        return items;
    }

    private final List<Cursor> cells = new ArrayList<Cursor>();
    private OrderByColumn delegate;
    private int type = java.sql.Types.OTHER;

    /**
     * A row value of the executor: the values of a row (a group's key, a joined row's key ...) as
     * one value that compares and hashes by its cells. The column, when given, is the key the row
     * value stands for.
     */
    public ValueList(String name, OrderByColumn column) {
        // A null items array marks a row value, and getValue relies on that.
        this.items = null;
        this.source = name;
        this.delegate = column;
    }

    public void add(Cursor cell) {
        cells.add(cell);
    }

    public int size() {
        return cells.size();
    }

    @Override
    public Iterator<Cursor> iterator() {
        return cells.iterator();
    }

    public OrderByColumn getDelegate() {
        return delegate;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The order of two row values, cell by cell (nulls first); text compares without regard to
     * case unless the frame says otherwise.
     */
    public int compare(Cursor other, ExecFrame frame) {
        if (!(other instanceof ValueList)) {
            // Anything that is not a row value sorts before this one.
            return 1;
        }
        List<Cursor> others = ((ValueList) other).cells;
        ValueComparer comparer = new ValueComparer();
        try {
            for (int i = 0; i < Math.min(cells.size(), others.size()); i++) {
                Object a = cells.get(i).getValue();
                Object b = others.get(i).getValue();
                // The comparison is case-sensitive only for two Strings with a frame that does not
                // ignore case. Every other pair goes through ValueComparer.
                int result = a instanceof String && b instanceof String && frame != null && !frame.ignoresCase()
                        ? ((String) a).compareTo((String) b) : comparer.compareValues(a, b);
                if (result != 0) {
                    return result;
                }
            }
        }
        catch (Exception e) {
            // compare declares no checked exception, so conversion errors are rethrown unchecked.
            throw new IllegalStateException(e.getMessage(), e);
        }
        // When the shared cells are all equal, the shorter row value sorts first, so (1) comes
        // before (1, 2).
        return Integer.compare(cells.size(), others.size());
    }

    /**
     * A hash of the cells' values that agrees with compare for values of one kind: numbers hash
     * by their value whatever their class.
     */
    @Override
    public int hashCode() {
        int hash = 1;
        for (Cursor cell : cells) {
            Object value = cell.getValue();
            // Numbers hash as a stripped BigDecimal, so 1, 1L and 1.0 share a hash, just as
            // compareValues finds them equal. NaN and infinite doubles have no BigDecimal form and
            // keep their own hash.
            if (value instanceof Number && !(value instanceof Double && (((Double) value).isNaN() || ((Double) value).isInfinite()))) {
                value = new BigDecimal(value.toString()).stripTrailingZeros();
            }
            else if (value instanceof String) {
                StringBuilder folded = new StringBuilder();
                for (char c : ((String) value).toCharArray()) {
                    // Folding each character to upper case and then lower case makes "ABC" and
                    // "abc" hash alike, matching the case-insensitive comparison.
                    folded.append(Character.toLowerCase(Character.toUpperCase(c)));
                }
                value = folded.toString();
            }
            hash = 31 * hash + (value == null ? 0 : value.hashCode());
        }
        return hash;
    }

    /**
     * The row value's values, or null for a list of the statement.
     */
    @Override
    public Object getValue() {
        if (items != null) {
            // A list of the statement has no values of its own.
            return null;
        }
        List<Object> values = new ArrayList<Object>();
        for (Cursor cell : cells) {
            values.add(cell.getValue());
        }
        return values;
    }

    @Override
    public int getSqlType() {
        return type;
    }

    @Override
    public boolean isNull() {
        // A row value is never null, even when all of its cells are.
        return false;
    }
}
