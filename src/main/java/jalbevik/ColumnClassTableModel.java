package jalbevik;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * A read-only table model that reports a fixed class for each column.
 */
final class ColumnClassTableModel extends DefaultTableModel {

    private Class[] columnClasses;

    ColumnClassTableModel(Vector data, Vector columnNames, Class[] columnClasses) {
        super(data, columnNames);
        this.columnClasses = columnClasses;
    }

	public final Class getColumnClass(int column) {
        return columnClasses[column];
    }

	public final boolean isCellEditable(int row, int column) {
        return false;
    }
}
