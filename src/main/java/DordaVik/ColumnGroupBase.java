/*
 * Collects query blocks in the order they are added and returns the live list to callers; copyFrom
 * keeps a reference to another block rather than copying its parts.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of query blocks read as one.
 */
public class ColumnGroupBase {
    private final List<TableMetadata> columns = new ArrayList<TableMetadata>();
    private ColumnCollection template;

    public List<TableMetadata> getColumns() {
        return columns;
    }

    public void addColumn(TableMetadata column) {
        columns.add(column);
    }

    public void copyFrom(ColumnCollection other) {
        // Only the reference is kept, so later changes to the other block show through this
        // template.
        this.template = other;
    }
}
