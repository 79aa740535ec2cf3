package jalbevik;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/** The dates and values of a TableBox, not edited. */
class CurveTable extends JTable {

    CurveTable(TableBox box, TableModel model) {
        super(model);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
