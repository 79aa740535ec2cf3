package jalbevik;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A live table: a row per live name of the List chart, with its last value, its change since the
 * day's first tick and the time of the last tick. A cell that changes blinks green when it rose
 * and red when it fell.
 */
public class TableSpreadSheet extends JTable {
    static final List<String> COLUMNS = List.of("Name", "Last", "Change", "Change %", "Time");
    private static final List<String> FORMATS = List.of("#", "0.00#", "0.00#", "0.00", "#");

    List<ArrayList<Boolean>> greenFlags = new ArrayList<>();
    List<ArrayList<Boolean>> redFlags = new ArrayList<>();
    /** The values shown, after a header row. */
    private List<ArrayList<String>> values = new ArrayList<>();
    private final List<ArrayList<String>> formats = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private final List<Double> opens = new ArrayList<>();

    /** rows: the curve specs {live name or formula, name shown, curve, band}. */
    TableSpreadSheet(List rows) {
        super(new SheetModel(COLUMNS));
        SheetModel model = (SheetModel) getModel();
        values.add(new ArrayList<>(COLUMNS));
        for (int r = 0; r < rows.size(); r++) {
            List spec = (List) rows.get(r);
            names.add(SecureSocketClient.liveName((String) spec.get(0)));
            opens.add(null);
            ArrayList<String> row = new ArrayList<>(List.of((String) spec.get(1), "", "", "", ""));
            values.add(row);
            formats.add(new ArrayList<>(FORMATS));
            ArrayList<CellValue> cells = new ArrayList<>();
            for (int c = 0; c < COLUMNS.size(); c++) {
                cells.add(new CellValue(r, c, row.get(c), null));
            }
            model.cells.add(cells);
            greenFlags.add(new ArrayList<>(List.of(false, false, false, false, false)));
            redFlags.add(new ArrayList<>(List.of(false, false, false, false, false)));
        }
        setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
                super.getTableCellRendererComponent(table, value, selected, focus, row, column);
                setHorizontalAlignment(column == 0 ? LEFT : RIGHT);
                setForeground(CColor.colorFG);
                setBackground(greenFlags.get(row).get(column) ? new Color(0, 160, 0) : redFlags.get(row).get(column) ? new Color(200, 0, 0) : CColor.colorBG2);
                return this;
            }
        });
    }

    /** The live names of the rows. */
    List<String> names() {
        return names;
    }

    /** Applies a tick to the rows of its name: each changed cell is set and blinks. */
    void tick(String name, String time, String value) {
        if (!CommonMethods.isNumeric(value)) {
            return;
        }
        double last = Double.parseDouble(value);
        List<ArrayList<String>> previous = values;
        values = new ArrayList<>();
        for (ArrayList<String> row : previous) {
            values.add(new ArrayList<>(row));
        }
        for (int r = 0; r < names.size(); r++) {
            if (names.get(r).equals(name)) {
                // A row's first tick has no value before it: it is compared with itself, so it is
                // shown formatted and does not blink.
                boolean first = opens.get(r) == null;
                if (first) {
                    opens.set(r, last);
                }
                double change = last - opens.get(r);
                ArrayList<String> row = values.get(r + 1);
                row.set(1, String.valueOf(last));
                row.set(2, String.valueOf(change));
                row.set(3, String.valueOf(opens.get(r) == 0 ? 0 : change / opens.get(r) * 100));
                row.set(4, time.length() >= 19 ? time.substring(11, 19) : time);
                for (int c = 1; c < COLUMNS.size(); c++) {
                    new BlinkThread(this, first ? values : previous, values, formats, r, c).start();
                }
            }
        }
    }
}
