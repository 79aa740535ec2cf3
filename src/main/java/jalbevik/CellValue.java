package jalbevik;

/** The text of a cell of a live table. */
public class CellValue {
    final int row;
    final int column;
    final String text;

    CellValue(int row, int column, String text, Object format) {
        this.row = row;
        this.column = column;
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
