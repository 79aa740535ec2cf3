/*
 * Runs on each timer tick of a TableBox and appends any pages it still lacks.
 */
package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.DefaultTableModel;

/** Loads the pages of a series' TableBox that its scrolling asked for, and adds their rows. */
class RefreshListener implements ActionListener {
    private final TableBox box;
    private final boolean isCurve;
    /**
     * Pages appended so far: a tick with 2 loaded and page 4 fetches pages 3 and 4.
     */
    private int loaded;

    RefreshListener(TableBox box, boolean isCurve) {
        this.box = box;
        this.isCurve = isCurve;
    }

    public void actionPerformed(ActionEvent e) {
        // Curve boxes load nothing here.
        while (!isCurve && loaded < box.page) {
            box.updateDateRange(++loaded);
            String[][] rows = ChartAPI.getSeriesChartString(box.seriesArgs, box.fromDate, box.toDate, true, false, true);
            // Row 0 of each result is a header.
            for (int i = 1; i < rows.length; i++) {
                ((DefaultTableModel) box.table.getModel()).addRow(rows[i]);
            }
        }
    }
}
