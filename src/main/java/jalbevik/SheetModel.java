/*
 * Table model over rows of CellValue that its owner fills directly; the column count and the
 * headers come from the fixed column list.
 */
package jalbevik;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The cells of a live table, row by row. */
public class SheetModel extends AbstractTableModel {
    final List<String> columns;
    List<ArrayList<CellValue>> cells = new ArrayList<>();

    SheetModel(List<String> columns) {
        this.columns = columns;
    }

    public int getRowCount() {
        return cells.size();
    }

    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int column) {
        return columns.get(column);
    }

    public Object getValueAt(int row, int column) {
        // Returns the CellValue itself, not its text; a column past the row's length throws.
        return cells.get(row).get(column);
    }
}
