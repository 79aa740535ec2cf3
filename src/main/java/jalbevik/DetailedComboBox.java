/*
 * Shows rows of tabular data in a combo box. Each row is a List; only its displayColumn cell is
 * added as the visible item. The popup comes from a Metal UI subclass that builds a
 * ComboTablePopup from the combo, using the column names, widths and popup alignment held here.
 * setTableData replaces every item. getSelectedRow maps the selected index back to the row, and it
 * relies on items and rows staying in the same order.
 */
package jalbevik;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

public class DetailedComboBox extends JComboBox {

    List tableData;
    String[] columnNames;
    int[] columnWidths;
    Alignment popupAlignment = Alignment.LEFT;
    private int displayColumn;

    public DetailedComboBox(String[] columnNames, int[] columnWidths, int showColumn) {
        this.columnNames = columnNames;
        this.columnWidths = columnWidths;
        this.displayColumn = showColumn;
        setUI(new TableComboBoxUI(this));
        setEditable(false);
    }

    public void setPopupAlignment(Alignment alignment) {
        popupAlignment = alignment;
    }

    public void setTableData(List data) {
        // A null argument becomes an empty list, so tableData is never null after this call.
        tableData = (data == null) ? new ArrayList() : data;
        removeAllItems();
        Iterator iterator = tableData.iterator();
        while (iterator.hasNext()) {
            List element = (List) iterator.next();
            Object displayValue = element.get(displayColumn);
            addItem(displayValue);
        }
    }

    public List getSelectedRow() {
        // The selected index matches the row position because setTableData adds exactly one item
        // per row, in order.
        return (List) tableData.get(getSelectedIndex());
    }

    public enum Alignment {

        LEFT, RIGHT
    }

    static class TableComboBoxUI extends MetalComboBoxUI {

        private DetailedComboBox combo;

        private TableComboBoxUI(DetailedComboBox combo) {
            super();
            this.combo = combo;
        }

        @Override
        protected ComboPopup createPopup() {
            ComboPopup popup = new ComboTablePopup(combo, comboBox, this);
            return popup;
        }

        /**
         * Exposes the UI's protected listBox so that code outside the UI class can reach it.
         */
        public final JList getListBox() {
            return listBox;
        }
    }
}
