package DordaVik;

import java.util.List;

/**
 * A table that names columns to read beside the select list.
 */
public interface ColumnInfo {
    /**
     * These are columns to read in addition to the ones the select list names.
     */
    List<ColumnValue> getColumns();
}
