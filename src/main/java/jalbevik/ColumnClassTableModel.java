package jalbevik;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * A read-only table model that reports a fixed class for each column.
 */
final class ColumnClassTableModel extends DefaultTableModel {

    private Class[] columnClasses;

    ColumnClassTableModel(Vector vector, Vector vector1, Class[] aclass) {
        super(vector, vector1);
        this.columnClasses = aclass;
    }

	public final Class getColumnClass(int i) {
        return columnClasses[i];
    }

	public final boolean isCellEditable(int i, int j) {
        return false;
    }
}
