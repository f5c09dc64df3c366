package DordaVik;

import javax.swing.table.AbstractTableModel;

/**
 * The grid's own model: one row and column per cell of the content table, all of class
 * BackingTableModel so that the content table renders them and CellEditorAdapter edits them.
 */
class WrapperTableModel extends AbstractTableModel {
    private ContentTable content;
    private FilterHandler filterHandler;

    WrapperTableModel(GridTable grid, ContentTable content) {
        this.content = content;
    }

    @Override
    public int getRowCount() {
        return content.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return content.getColumnCount();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Every column reports BackingTableModel as its class, so the table picks the renderer and
        // editor registered for that class rather than by the cell value.
        return BackingTableModel.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Every cell is editable, and edits go straight to the content table.
        return true;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return content.getValueAt(row, column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        content.setValueAt(value, row, column);
    }

    void setFilterHandler(FilterHandler handler) {
        filterHandler = handler;
    }
}
