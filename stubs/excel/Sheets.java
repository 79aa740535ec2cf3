// Stand-in for Excel's Sheets COM collection: the worksheets of a workbook file.
package excel;

import java.util.ArrayList;

public class Sheets {
    private final _Workbook workbook;

    Sheets(_Workbook workbook) {
        this.workbook = workbook;
    }

    public int getCount() {
        return workbook.sheets.size();
    }

    /** The sheet of a 1-based index or of a name; a name not yet in the file gives a new, empty sheet. */
    public _Worksheet getItem(Object index) {
        String name = index instanceof Integer ? new ArrayList<>(workbook.sheets.keySet()).get((Integer) index - 1)
                : String.valueOf(index).isEmpty() && getCount() > 0 ? workbook.sheets.keySet().iterator().next() : String.valueOf(index);
        return new _Worksheet(workbook, name);
    }
}
