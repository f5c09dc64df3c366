package DordaVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GridTableTest {

    static class Rows extends BackingTableModel {
        final Object[][] cells = {{"a0", "b0"}, {"a1", "b1"}, {"a2", "b2"}};

        public int getRowCount() { return cells.length; }
        public int getColumnCount() { return 2; }
        public Object getValueAt(int r, int c) { return cells[r][c]; }
        public void setValueAt(Object v, int r, int c) { cells[r][c] = v; }
        public Object getValue(int r) { return cells[r][0]; }
        public void setValue(int r, Object v) { cells[r][0] = v; }
        public Object getRowData(int r) { return cells[r]; }
        final List<String> selected = new ArrayList<>();
        public void setSelectedRow(int r, boolean userGenerated) { selected.add(r + " " + userGenerated); }
    }

    @BeforeAll
    static void headless() {
        System.setProperty("java.awt.headless", "true");
    }

    @Test
    void showsBackingRowsAndForwardsEditsThroughCellEditorAdapter() {
        Rows rows = new Rows();
        GridTable grid = new GridTable();
        grid.setBackingModel(rows);
        grid.buildComponents();

        // Every cell of the backing model is shown, rendered by the content table.
        assertEquals(3, grid.getRowCount());
        assertEquals(2, grid.getColumnCount());
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 2; c++) {
                Component shown = grid.prepareRenderer(grid.getCellRenderer(r, c), r, c);
                assertEquals(rows.cells[r][c], ((JLabel) shown).getText());
            }
        }

        // A press that starts an edit goes to CellEditorAdapter, which opens no editor and hands
        // the press on to the content table, at the same cell. The look-and-feel's own mouse
        // handling needs a screen, so a recorder takes its place here.
        ContentTable content = (ContentTable) grid.getDefaultRenderer(BackingTableModel.class);
        for (MouseListener l : content.getMouseListeners()) {
            content.removeMouseListener(l);
        }
        List<MouseEvent> received = new ArrayList<>();
        content.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                received.add(e);
            }
        });
        Rectangle cell = grid.getCellRect(2, 1, true);
        MouseEvent press = new MouseEvent(grid, MouseEvent.MOUSE_PRESSED, 0L, InputEvent.BUTTON1_DOWN_MASK,
                cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1);

        assertFalse(grid.editCellAt(2, 1, press));
        assertEquals(1, received.size());
        assertSame(content, received.get(0).getSource());
        assertEquals(2, content.rowAtPoint(received.get(0).getPoint()));
        assertEquals(1, content.columnAtPoint(received.get(0).getPoint()));

        // A value edited in the grid lands in the backing model.
        grid.setValueAt("edited", 1, 1);
        assertEquals("edited", rows.cells[1][1]);

        // A refresh tells the backing model of the selected row and whether a user made it.
        grid.setRowSelectionInterval(2, 2);
        grid.refreshData(true);
        grid.setRowSelectionInterval(2, 2);
        grid.refreshData(false);
        assertEquals(List.of("2 true", "2 false"), rows.selected);
    }
}
