package DordaVik;

import javax.swing.table.AbstractTableModel;

/**
 * The content of a GridTable: a table model whose rows each also carry one value and one data
 * entity, and which is told when the grid selects a row.
 */
public abstract class BackingTableModel extends AbstractTableModel {
    public abstract Object getValue(int row);

    public abstract void setValue(int row, Object value);

    public abstract Object getRowData(int row);

    public abstract void setSelectedRow(int row, boolean userGenerated);
}
