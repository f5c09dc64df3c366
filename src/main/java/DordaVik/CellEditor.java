package DordaVik;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * The grid's text editor for cells of class CellEditor; custom edit requests go to its handler.
 */
class CellEditor extends DefaultCellEditor {
    private EditorHandler editorHandler;

    CellEditor(GridTable grid) {
        // The grid's cells are edited as plain text in a fresh text field.
        super(new JTextField());
    }

    void setEditorHandler(EditorHandler handler) {
        editorHandler = handler;
    }
}
