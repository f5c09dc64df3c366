package DordaVik;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * The table over the backing model. It is never shown itself: it renders the grid's cells with its
 * own renderers and receives the mouse events the grid forwards.
 */
class ContentTable extends JTable implements TableCellRenderer {
    private GridTable grid;

    ContentTable(GridTable grid) {
        this.grid = grid;
    }

    void initialize() {
        // No header and no grid lines: the table is never shown, so only its cell rendering
        // matters.
        setTableHeader(null);
        setShowGrid(false);
    }

    void setSelectionModel(RowSelectionModel selection) {
        setSelectionModel(selection.getListSelectionModel());
    }

    void setSelectionRow(int row) {
        // Selects exactly this one row and replaces any earlier selection.
        getSelectionModel().setSelectionInterval(row, row);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // Ignores the passed table and value and renders this table's own model cell with its own
        // renderer.
        return prepareRenderer(getCellRenderer(row, column), row, column);
    }
}
