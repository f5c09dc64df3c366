package DordaVik;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A result built from other cursors one after another: its value is the list of their values,
 * and its type is the type of the column they came from.
 */
public class MergedCursor implements ResultSetCursor {
    private final List<Object> values = new ArrayList<Object>();
    private int sqlType = Types.NULL;

    /**
     * Adds the values of the cursor, in order; the cursor of another merge adds each of its own.
     */
    public void append(Cursor side, ReaderRequest.Options options, ColumnDescriptor2 column) throws Exception {
        if (side instanceof MergedCursor) {
            // A merged cursor gives its values one by one, so merging merges stays flat rather
            // than nesting lists.
            values.addAll(((MergedCursor) side).values);
        }
        else {
            values.add(side.getValue());
        }
        // The type follows the column of the last append.
        sqlType = column.getType();
    }

    @Override
    public Object getValue() {
        // A read-only view; values appended later still show through it.
        return Collections.unmodifiableList(values);
    }

    @Override
    public int getSqlType() {
        return sqlType;
    }

    @Override
    public boolean isNull() {
        // Null means nothing was appended; one appended null value still counts as a value.
        return values.isEmpty();
    }

    @Override
    public boolean isEmpty() {
        return values.isEmpty();
    }
}
