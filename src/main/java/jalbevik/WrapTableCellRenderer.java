/*
 * Renders a cell as a word-wrapping text area, reusing one component for every cell and taking its
 * text, font and colours from the table on each call.
 */
package jalbevik;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/** Table cells whose text wraps over several lines. */
class WrapTableCellRenderer extends JTextArea implements TableCellRenderer {

    WrapTableCellRenderer() {
        setLineWrap(true);
        setWrapStyleWord(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Null shows as empty text.
        setText(value == null ? "" : value.toString());
        setFont(table.getFont());
        // Both colours are set on every call because the component is shared, so otherwise one
        // cell's colours would carry over to the next.
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        return this;
    }
}
