/*
 * Renders a TableBox date cell as text, dropping a zero-second time suffix, in CColor.colorFG
 * unless selected.
 */
package jalbevik;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** A date of a TableBox, without its time. */
class DateCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
        String text = String.valueOf(value);
        // Text over 11 characters ending ":00.000" keeps its first 11; other text, with null shown
        // as "null", stays whole.
        super.getTableCellRendererComponent(table, text.length() > 11 && text.endsWith(":00.000") ? text.substring(0, 11) : text, selected, focused, row, column);
        setForeground(selected ? table.getSelectionForeground() : CColor.colorFG);
        return this;
    }
}
