package DordaVik;

import java.util.LinkedHashMap;

/**
 * The distinct rows of a subquery, in the order they came.
 */
public class UniqueRowSet extends LinkedHashMap<RowTuple, Boolean> implements SqlValue {
    /**
     * The context is the one of the condition the rows are for.
     */
    public UniqueRowSet(EvalContext context) {
    }

    public void addRow(Row row) {
        // An equal RowTuple keeps one entry, at the position where it first came.
        put(new RowTuple(row), Boolean.TRUE);
    }

    @Override
    public Object getValue() {
        return this;
    }

    @Override
    public boolean isNull() {
        // An empty set reads as SQL null.
        return isEmpty();
    }
}
