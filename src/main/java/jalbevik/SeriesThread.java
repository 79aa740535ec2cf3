/*
 * Fetches the rows on this thread, then runs the series update through
 * CommonMethods.invokeAndWait, clearing the series first unless appending and adding each dated
 * row at its millisecond.
 */
package jalbevik;

import java.util.ArrayList;
import java.util.Date;

import org.jfree.data.time.Millisecond;

/** Loads a curve of a Series chart from fetchStart to end; unless appending, the series is emptied first. */
public class SeriesThread extends Thread {
    private TimeSeries series;
    private ArrayList spec;
    private String end;
    private boolean append;
    private String fetchStart;

    SeriesThread(TimeSeries series, ArrayList spec, String start, String end, boolean append, boolean force, String fetchStart) {
        this.series = series;
        this.spec = spec;
        this.end = end;
        this.append = append;
        // A null fetchStart falls back to start.
        this.fetchStart = fetchStart == null ? start : fetchStart;
    }

    @Override
    public void run() {
        String[][] data = ChartAPI.getSeriesChartString(spec, fetchStart, end, true, false, false);
        CommonMethods.invokeAndWait(() -> {
            if (!append) {
                series.clear();
            }
            // The loop starts at 1, so the first row is never plotted; a row with fewer than two
            // fields, or whose date does not parse, is skipped.
            for (int i = 1; i < data.length; i++) {
                Date date = data[i].length < 2 ? null : CommonMethods.getUTCDate(data[i][0], "dd-MMM-yyyy HH:mm:ss.SSS");
                if (date != null) {
                    // A value that is not numeric is stored as NaN.
                    series.addOrUpdate(new Millisecond(date), CommonMethods.isNumeric(data[i][1]) ? Double.parseDouble(data[i][1]) : Double.NaN);
                }
            }
        });
    }
}
