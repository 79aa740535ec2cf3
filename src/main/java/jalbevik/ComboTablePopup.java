/*
 * Replaces the combo's list popup with a table. Each show rebuilds a read-only table from the
 * DetailedComboBox's tableData, columnNames and columnWidths, marks the current selection and
 * places the table under the combo. Releasing the mouse on a row sets the combo's selected index
 * and hides the popup.
 */
package jalbevik;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.table.DefaultTableModel;

/** The popup of a DetailedComboBox: its rows in a table of its columns; a click on a row chooses it. */
class ComboTablePopup extends BasicComboPopup {
    private final DetailedComboBox combo;

    ComboTablePopup(DetailedComboBox combo, JComboBox comboBox, DetailedComboBox.TableComboBoxUI ui) {
        super(comboBox);
        this.combo = combo;
    }

    @Override
    public void show() {
        Vector rows = new Vector();
        // Each row of tableData is read as a List and copied into a Vector for the model; null
        // data shows an empty table.
        for (Object row : combo.tableData == null ? List.of() : combo.tableData) {
            rows.add(new Vector((List) row));
        }
        JTable table = new JTable(new DefaultTableModel(rows, new Vector(List.of(combo.columnNames))) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        // The popup is as wide as all the columns together: widths 80 and 120 give 200.
        int width = 0;
        for (int i = 0; i < combo.columnWidths.length; i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(combo.columnWidths[i]);
            width += combo.columnWidths[i];
        }
        if (comboBox.getSelectedIndex() >= 0) {
            table.setRowSelectionInterval(comboBox.getSelectedIndex(), comboBox.getSelectedIndex());
        }
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                comboBox.setSelectedIndex(table.rowAtPoint(e.getPoint()));
                hide();
            }
        });
        JScrollPane scroll = new JScrollPane(table);
        // The height fits the header, at most 8 rows and 4 pixels more. With 20 rows of 16 pixels,
        // that is the header plus 128 plus 4.
        scroll.setPreferredSize(new Dimension(width, table.getTableHeader().getPreferredSize().height + Math.min(rows.size(), 8) * table.getRowHeight() + 4));
        // Each show adds a fresh scroll pane, so the previous one is removed first.
        removeAll();
        setLayout(new BorderLayout());
        add(scroll);
        // RIGHT alignment lines up the right edges of popup and combo: a combo 150 wide with a
        // table 200 wide gives x = -50.
        show(comboBox, combo.popupAlignment == DetailedComboBox.Alignment.RIGHT ? comboBox.getWidth() - width : 0, comboBox.getHeight());
    }
}
