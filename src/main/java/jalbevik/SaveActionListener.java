/*
 * Ends any open cell edit, joins every cell as text, with "!|%" between cells and "%|!" between
 * rows, sends the result through WebServiceOps.opSaveOTCEdit and disposes the dialog.
 */
package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringJoiner;

import javax.swing.JDialog;
import javax.swing.table.TableModel;

/** Save of an EditBox: sends its quotes, as edited, to the server and closes it. */
class SaveActionListener implements ActionListener {
    private final EditBox box;

    SaveActionListener(EditBox box, JDialog frame) {
        this.box = box;
    }

    public void actionPerformed(ActionEvent e) {
        if (box.table.isEditing()) {
            // Without this, a value still being typed would not be in the model yet and would be
            // left out of the save.
            box.table.getCellEditor().stopCellEditing();
        }
        TableModel model = box.table.getModel();
        StringJoiner rows = new StringJoiner("%|!");
        for (int r = 0; r < model.getRowCount(); r++) {
            StringJoiner row = new StringJoiner("!|%");
            for (int c = 0; c < model.getColumnCount(); c++) {
                // String.valueOf writes an empty (null) cell as the text "null".
                row.add(String.valueOf(model.getValueAt(r, c)));
            }
            rows.add(row.toString());
        }
        WebServiceOps.opSaveOTCEdit(rows.toString());
        box.dialog.dispose();
    }
}
