package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * One side of a comparison once resolved: a column (value is its name, text its internal name),
 * or a literal (value and text, or the values of an IN list; kind NULL for a null literal).
 */
public class FilterField {
    public String value;
    public List<String> values;
    public ColumnDescriptor2 column;
    public String text;
    public ColumnLookup.ValueKind kind;

    public String getValue() {
        return value;
    }

    public List<String> getValues() {
        return values;
    }

    /**
     * Never null: with no values it gives a new empty list, which callers can loop over but whose
     * changes are not kept.
     */
    public List<String> getValueList() {
        return values == null ? new ArrayList<String>() : values;
    }

    public ColumnDescriptor2 getColumn() {
        return column;
    }

    /**
     * Same object as getColumn.
     */
    public ColumnDescriptor2 getProperty() {
        return column;
    }
}
