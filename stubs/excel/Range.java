// Stand-in for Excel's Range COM interface: a rectangle of cells of a workbook file's sheet. Iterating
// it gives its cells row by row, as iterating a Range does in com4j.
package excel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Range implements Iterable<Range> {
    private final _Worksheet sheet;
    private final int row1, column1, row2, column2;

    Range(_Worksheet sheet, int row1, int column1, int row2, int column2) {
        this.sheet = sheet;
        this.row1 = row1;
        this.column1 = column1;
        this.row2 = row2;
        this.column2 = column2;
    }

    public _Worksheet getWorksheet() {
        return sheet;
    }

    public int getRow() {
        return row1;
    }

    public int getColumn() {
        return column1;
    }

    /** "A1" or "A1:B2". */
    public String getAddress() {
        return address(row1, column1) + (row2 != row1 || column2 != column1 ? ":" + address(row2, column2) : "");
    }

    /** The first cell's formula, or its value when it holds no formula; "" when empty. */
    public Object getFormula() {
        String content = sheet.cells().get(row1 * 100000L + column1);
        return content == null ? "" : content;
    }

    /** The first cell's value: a number as a Double, text as a String, null when empty. */
    public Object getValue2() {
        String content = sheet.cells().get(row1 * 100000L + column1);
        try {
            return Double.valueOf(content);
        } catch (NumberFormatException | NullPointerException e) {
            return content;
        }
    }

    /** Sets the cells of the range to a value, or to the rows of an Object[][]; null or "" empties a cell. */
    public void setValue2(Object value) {
        synchronized (sheet.workbook) {
            for (Range cell : this) {
                Object v = value instanceof Object[][] ? ((Object[][]) value)[cell.row1 - row1][cell.column1 - column1] : value;
                if (v == null || String.valueOf(v).isEmpty()) {
                    sheet.cells().remove(cell.row1 * 100000L + cell.column1);
                } else {
                    sheet.cells().put(cell.row1 * 100000L + cell.column1, String.valueOf(v));
                }
            }
            sheet.workbook.save();
        }
    }

    /** The range of rows and columns from this one's first cell. */
    public Range getResize(Object rows, Object columns) {
        return new Range(sheet, row1, column1, row1 + (Integer) rows - 1, column1 + (Integer) columns - 1);
    }

    /** The range moved by rows and columns. */
    public Range getOffset(Object rows, Object columns) {
        int r = (Integer) rows, c = (Integer) columns;
        return new Range(sheet, row1 + r, column1 + c, row2 + r, column2 + c);
    }

    public Iterator<Range> iterator() {
        List<Range> cells = new ArrayList<>();
        for (int r = row1; r <= row2; r++) {
            for (int c = column1; c <= column2; c++) {
                cells.add(new Range(sheet, r, c, r, c));
            }
        }
        return cells.iterator();
    }

    /** {row, column} of an address such as "B12". */
    static int[] parse(String address) {
        int i = 0, column = 0;
        String a = address.trim().toUpperCase();
        while (i < a.length() && Character.isLetter(a.charAt(i))) {
            column = column * 26 + a.charAt(i++) - 'A' + 1;
        }
        return new int[] {Integer.parseInt(a.substring(i)), column};
    }

    static String address(int row, int column) {
        String letters = "";
        for (int c = column; c > 0; c = (c - 1) / 26) {
            letters = (char) ('A' + (c - 1) % 26) + letters;
        }
        return letters + row;
    }
}
