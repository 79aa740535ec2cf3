/*
 * Renders TableBox values right-aligned, in the table's selection foreground when selected and in
 * CColor.colorFG otherwise.
 */
package jalbevik;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** A value of a TableBox, to the right. */
class ValueCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
        // The superclass sets the text and colours first, so the alignment and colour set after it
        // override them.
        super.getTableCellRendererComponent(table, value, selected, focused, row, column);
        setHorizontalAlignment(RIGHT);
        setForeground(selected ? table.getSelectionForeground() : CColor.colorFG);
        return this;
    }
}
