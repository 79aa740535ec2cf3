/*
 * Updates one table cell from new data and briefly flashes it green or red when its number rose or
 * fell. run checks that both the previous and current value lists hold the cell, then compares the
 * two values at the precision of the cell's DecimalFormat pattern. It writes the new text into the
 * SheetModel through CommonMethods.invokeAndWait, then sets and clears the table's green or red
 * flag with a 200 ms pause. The value lists are read at row + 1 while formats, model cells and
 * flags use row, so the value lists carry one extra leading row.
 */
package jalbevik;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BlinkThread extends Thread {
    private int row;
    private int column;
    private List previousValues = new ArrayList();
    private List currentValues = new ArrayList();
    private List formats = new ArrayList();
    private TableSpreadSheet table;

    public BlinkThread(TableSpreadSheet table, List previousValues, List currentValues, List formats, int row, int column) {
        this.row = row;
        this.column = column;
        this.previousValues = previousValues;
        this.currentValues = currentValues;
        this.formats = formats;
        this.table = table;
    }

    @Override
    public void run() {
        SheetModel model = (SheetModel) table.getModel();
        // Any missing row, column or null value on either side leaves the cell unchanged.
        if (previousValues.size() > row + 1 && this.currentValues.size() > row + 1 && ((ArrayList) previousValues.get(row + 1)).size() > column && ((ArrayList) this.currentValues.get(row + 1)).size() > column && ((ArrayList) previousValues.get(row + 1)).get(column) != null && ((ArrayList) this.currentValues.get(row + 1)).get(column) != null) {
            // A "%" is stripped so that values like "12.5%" compare as numbers; if either side is
            // not numeric, the else branch copies the text without a flash.
            if (CommonMethods.isNumeric(((String) ((ArrayList) previousValues.get(row + 1)).get(column)).replace("%", "")) && CommonMethods.isNumeric(((String) ((ArrayList) this.currentValues.get(row + 1)).get(column)).replace("%", ""))) {
                DecimalFormat df = new DecimalFormat((String) ((ArrayList) this.formats.get(row)).get(column));
                double previous = 0;
                double current = 0;
                try {
                    // Formatting and then re-parsing rounds to the pattern first, so with "0.00"
                    // the values 1.231 and 1.234 both become 1.23 and count as unchanged.
                    previous = Double.parseDouble(df.format(Double.parseDouble(((String) ((ArrayList) previousValues.get(row + 1)).get(column)).replace("%", ""))).toString().replace("%", ""));
                } catch (Exception e) {
                    try {
                        // Falls back to integer parsing; if that also fails, previous stays 0 and
                        // the first exception is printed.
                        previous = Integer.parseInt(df.format(Integer.parseInt((((String) ((ArrayList) previousValues.get(row + 1)).get(column)).replace("%", "")))).toString().replace("%", ""));
                    } catch (Exception ex) {
                        e.printStackTrace();
                    }
                }
                try {
                    current = Double.parseDouble(df.format(Double.parseDouble(((String) ((ArrayList) this.currentValues.get(row + 1)).get(column)).replace("%", ""))).toString().replace("%", ""));
                } catch (Exception e) {
                    try {
                        current = Integer.parseInt(df.format(Integer.parseInt((((String) ((ArrayList) this.currentValues.get(row + 1)).get(column)).replace("%", "")))).toString().replace("%", ""));
                    } catch (Exception ex) {
                        e.printStackTrace();
                    }
                }
                String changed = "";
                if (current==previous) {
                    changed = "Normal";
                } else if (current>previous){
                    changed = "Green";
                } else {
                    changed = "Red";
                }
                // Column 0 takes the raw text; other numeric cells are shown in the cell's format,
                // and with pattern "#" any ".0" is removed from the text.
                CommonMethods.invokeAndWait(() -> {
                if (column==0) {
                    model.cells.get(row).set(column, new CellValue(row, column, (String) ((ArrayList) this.currentValues.get(row + 1)).get(column), null));
                } else {
                    if (CommonMethods.isNumeric((String) ((ArrayList) this.currentValues.get(row + 1)).get(column))) {
                        if (((String) ((ArrayList) this.formats.get(row)).get(column)).equals("#")) {
                            model.cells.get(row).set(column, new CellValue(row, column, df.format(Double.parseDouble((String) ((ArrayList) this.currentValues.get(row + 1)).get(column))).toString().replace(".0", ""), null));
                        } else {
                            model.cells.get(row).set(column, new CellValue(row, column, df.format(Double.parseDouble((String) ((ArrayList) this.currentValues.get(row + 1)).get(column))).toString(), null));
                        }
                    } else {
                        // Non-numeric text in columns other than 0 is stored unchanged.
                        model.cells.get(row).set(column, new CellValue(row, column, (String) ((ArrayList) this.currentValues.get(row + 1)).get(column), null));
                    }
                }
                });
                if (!changed.equals("Normal")) {
                    if (changed.equals("Green")) {
                        // The flag is set and held for 200 ms by sleeping on this worker thread
                        // rather than inside the UI callback, then cleared, with a repaint after
                        // each change.
                        CommonMethods.invokeAndWait(() -> table.greenFlags.get(row).set(column,true));
                        table.repaint();
                        try {
                            sleep(200);
                        } catch (Exception e) {}
                        CommonMethods.invokeAndWait(() -> table.greenFlags.get(row).set(column,false));
                        table.repaint();
                    } else {
                        CommonMethods.invokeAndWait(() -> table.redFlags.get(row).set(column,true));
                        table.repaint();
                        try {
                            sleep(200);
                        } catch (Exception e) {}
                        CommonMethods.invokeAndWait(() -> table.redFlags.get(row).set(column,false));
                        table.repaint();
                    }
                }
            } else {
                CommonMethods.invokeAndWait(() -> model.cells.get(row).set(column, new CellValue(row, column, (String) ((ArrayList) this.currentValues.get(row + 1)).get(column), null)));
            }
        }
    }
}
