package jalbevik;

import javax.swing.JTable;

/** The OTC quotes of an EditBox; their Value and To Verify are edited. */
class EditTable extends JTable {

    EditTable(EditBox box) {
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 5 || column == 7;
    }
}
