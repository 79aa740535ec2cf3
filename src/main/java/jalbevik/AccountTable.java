/*
 * Builds the table on a default model with the given rows and columns; every cell refuses edits,
 * so typing or double-clicks open no editor.
 */
package jalbevik;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The read-only list of data-source accounts. */
class AccountTable extends JTable {

    AccountTable(PanelAccountMain panel, int rows, int columns) {
        super(new DefaultTableModel(rows, columns));
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
