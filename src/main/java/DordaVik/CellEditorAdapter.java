/*
 * Acts as a table cell editor that has no editor component and holds no value. It passes mouse
 * events from the table on to the grid, and tells every registered listener that editing stopped
 * whenever it is asked to stop.
 */
package DordaVik;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

class CellEditorAdapter implements TableCellEditor {
    private GridTable mouseHandler;
    private EventListenerList listenerList;

    public CellEditorAdapter(GridTable mouseHandler) {
        this.mouseHandler = mouseHandler;
        listenerList = new EventListenerList();
    }

    @Override
    public Object getCellEditorValue() {
        // No component ever collects input, so there is never a value to return.
        return null;
    }

    @Override
    public boolean isCellEditable(EventObject evt) {
        // Every editability check returns true, but only mouse events reach the grid; other event
        // objects are passed on to nothing.
        if (evt instanceof MouseEvent) {
            mouseHandler.forwardMouseEvent((MouseEvent)evt);
        }
        return true;
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    @Override
    public boolean stopCellEditing() {
        // Guaranteed to invoke CellEditorListener.editingStopped
        Object[] listeners = listenerList.getListenerList();
        // The listener list stores class and listener pairs, so the loop steps by two and casts
        // the entry that follows each matching class key.
        for (int i = 0; i < listeners.length; i += 2) {
            if (listeners[i] == CellEditorListener.class) {
                ((CellEditorListener)listeners[i+1]).editingStopped(new ChangeEvent(this));
            }
        }
        return true;
    }

    @Override
    public void cancelCellEditing() {}

    @Override
    public void addCellEditorListener(CellEditorListener l) {
        listenerList.add(CellEditorListener.class, l);
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        listenerList.remove(CellEditorListener.class, l);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column)   {
                return null;
    }
}
