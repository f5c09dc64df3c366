package DordaVik;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

/**
 * The row selection shared by a GridTable and its content table.
 */
class RowSelectionModel {
    private DefaultListSelectionModel rows = new DefaultListSelectionModel();

    /**
     * Give this one model to both tables so they select rows together.
     */
    ListSelectionModel getListSelectionModel() {
        return rows;
    }

    /** The selected row, or -1. */
    int getLeadSelectionRow() {
        // The lead index can outlive a cleared selection, so emptiness is checked first.
        return rows.isSelectionEmpty() ? -1 : rows.getLeadSelectionIndex();
    }
}
