/*
 * Wraps the cells of a row as a list of SqlValue, so that whole rows compare and hash by value, as
 * keys of a set of distinct rows need.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The values of a subquery's row as a key of its set of distinct rows.
 */
public class RowTuple implements SqlValue {
    private final List<SqlValue> cells = new ArrayList<SqlValue>();

    RowTuple(Row row) {
        for (int i = 0; i < row.size(); i++) {
            // Each cell must already hold an SqlValue, or this cast throws ClassCastException.
            cells.add((SqlValue) row.getObject(i));
        }
    }

    public int size() {
        return cells.size();
    }

    public Iterator<SqlValue> iterator() {
        return cells.iterator();
    }

    @Override
    public Object getValue() {
        return cells;
    }

    @Override
    public boolean isNull() {
        // Only a tuple with no cells counts as null; a row of null cells does not.
        return cells.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        // Tuples are equal when their cells are equal in order, by the cells' own equals.
        return other instanceof RowTuple && cells.equals(((RowTuple) other).cells);
    }

    @Override
    public int hashCode() {
        return cells.hashCode();
    }
}
