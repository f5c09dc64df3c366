/*
 * Paints table cells so that unselected odd-numbered rows get a darker shade of the table's
 * background, while selected cells keep the default renderer's selection colours.
 */
package DordaVik;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders cells with every other unselected row shaded.
 */
class RowShadingRenderer extends DefaultTableCellRenderer {
    RowShadingRenderer(GridTable grid) {
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (!isSelected) {
            // DefaultTableCellRenderer.setBackground also stores the colour as its unselected
            // background, so even rows are set back to the table's own colour explicitly;
            // otherwise a shade from an odd row would carry over.
            c.setBackground(row % 2 == 1 ? table.getBackground().darker() : table.getBackground());
        }
        return c;
    }
}
