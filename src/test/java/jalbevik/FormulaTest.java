/*
 * Checks formula evaluation over locally stored series, history fetched in pieces from the StandIn
 * server, the indicator calculations on a series, and seasonal averaging during a chart refresh.
 * StandIn.start runs once before any test, so every fetch has a server to answer it. Local tables
 * are filled through insertSQLiteForCS and read back through the SQL that complexNest builds, so
 * the two must agree on table and column names.
 */
package jalbevik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.jfree.data.time.Day;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FormulaTest {

    @BeforeAll
    static void server() throws Exception {
        StandIn.start();
    }

    @Test
    void aLocalFormulaJoinsItsTablesOnDateWithinTheRangeNewestFirst() {
        // Date and value are joined by "!|%" and rows by "%|!", and the first pair is a header.
        // The second table has no header, uses another date pattern, and holds the text null as
        // its last value.
        SQLiteAPI.insertSQLiteForCS("csdata_t_a", "Date!|%Value%|!01-Mar-2026 00:00:00.000!|%10%|!02-Mar-2026 00:00:00.000!|%12%|!05-Mar-2026 00:00:00.000!|%15", "dd-MMM-yyyy HH:mm:ss.SSS");
        SQLiteAPI.insertSQLiteForCS("csdata_t_b", "2026-03-01!|%4%|!2026-03-02!|%5%|!2026-03-03!|%6%|!2026-03-05!|%null", "yyyy-MM-dd");
        // The formula divides one table by the other on matching dates from the range start
        // onward. The first day lies before the start and the third day exists only in the second
        // table, so neither is returned.
        String sql = SQLiteAPI.complexNest(new String[] {"round(csdata_t_a/csdata_t_b,2)+1"}, "02-Mar-2026", "31-Mar-2026", "");
        String[] rows = SQLiteAPI.selectSQLiteForCS(sql + " order by price_date desc", false).split("\\%\\|\\!", -1);
        // Rows come newest first. The fifth day has a null divisor and gives null, while the
        // second day gives round(12/5,2)+1 = 2.4+1 = 3.4.
        assertArrayEquals(new String[] {"Date!|%Value", "05-Mar-2026 00:00:00.000!|%null", "02-Mar-2026 00:00:00.000!|%3.4"}, rows);
        // A moment between the second and fifth days must give 12.0, the value of the latest row
        // at or before it.
        assertEquals("12.0", SQLiteAPI.parseFormulaWithValues("csdata_t_a", "2026-03-04 11:00:00"));
    }

    @Test
    void seriesAreFetchedInDateChunksAndJoinedNewestFirstUnderOneHeader() {
        ArrayList<String> spec = new ArrayList<>(List.of("brent", "Brent", "null", ""));
        // Half a year of one series is expected as one table with a single header, even though it
        // is fetched in pieces.
        String[][] rows = ChartAPI.getSeriesChartString(spec, "01-Jan-2026", "30-Jun-2026", true, false, false);
        assertEquals("Date", rows[0][0]);
        // Counts the Monday to Friday days in the range; getDay gives 0 for Sunday and 6 for
        // Saturday.
        int weekdays = 0;
        for (java.util.Date d = CommonMethods.convertDate("01-Jan-2026", "dd-MMM-yyyy"); !d.after(CommonMethods.convertDate("30-Jun-2026", "dd-MMM-yyyy")); d = CommonMethods.DateAdd(d, 1)) {
            weekdays += d.getDay() == 0 || d.getDay() == 6 ? 0 : 1;
        }
        // One header plus one row per weekday proves that no day is lost or repeated where the
        // pieces meet.
        assertEquals(weekdays + 1, rows.length);
        // Starting at 2 skips the header, and each date must be strictly later than the row below
        // it.
        for (int i = 2; i < rows.length; i++) {
            assertTrue(CommonMethods.getUTCDate(rows[i - 1][0], "dd-MMM-yyyy HH:mm:ss.SSS").after(CommonMethods.getUTCDate(rows[i][0], "dd-MMM-yyyy HH:mm:ss.SSS")), rows[i][0]);
        }
    }

    /**
     * Builds a series with one value per consecutive day from the fixed start day, in argument
     * order.
     */
    private static TimeSeries series(double... values) {
        TimeSeries s = new TimeSeries("s");
        Day day = new Day(5, 1, 2026);
        for (double v : values) {
            s.add(day, v);
            day = (Day) day.next();
        }
        return s;
    }

    @Test
    void indicatorsComputeFromTheSeriesIntoTheChartsOwnSeries() {
        BollingerBand b = new BollingerBand();
        TimeSeries src = series(1, 2, 3, 4, 5, 4, 3);
        // A simple average over 3 points of 7 values leaves 7-3+1 = 5 points, and point 4 is
        // (5+4+3)/3 = 4.0.
        TimeSeries[] ma = b.createMA(new TimeSeries[] {new TimeSeries("m")}, src, "Simple", 3);
        assertEquals(5, ma[0].getItemCount());
        assertEquals(4.0, ma[0].getValue(4).doubleValue(), 1e-9);
        TimeSeries[] rsi = b.createRSI(new TimeSeries[] {new TimeSeries("r"), new TimeSeries("u"), new TimeSeries("l")}, src, 3, 70, 30);
        // The first RSI point is 100 because the values only rise at the start, so there is no
        // loss; the second series holds the upper level, 70.
        assertEquals(100.0, rsi[0].getValue(0).doubleValue(), 1e-9);
        assertEquals(70.0, rsi[1].getValue(0).doubleValue());
        TimeSeries[] bands = b.createBollingerBand(new TimeSeries[] {new TimeSeries("a"), new TimeSeries("u"), new TimeSeries("l")}, src, "Simple", 3, 2);
        // The upper band at point 4 is the average 4 plus 2 deviations of 5, 4, 3. The squared
        // gaps 1, 0, 1 divided by 3 give 2/3, so the deviation divides by the window size, not by
        // size minus one.
        assertEquals(ma[0].getValue(4).doubleValue() + 2 * Math.sqrt(2 / 3.0), bands[1].getValue(4).doubleValue(), 1e-9);
        TimeSeries[] move = b.createPercentMove(new TimeSeries[] {new TimeSeries("p")}, src, 2);
        // A move over 2 steps from 1 to 3 is (3-1)/1 = 200 percent.
        assertEquals(200.0, move[0].getValue(0).doubleValue(), 1e-9);
    }

    @Test
    void seasonalAveragesAreTakenOverEveryCycleOfEveryCurve() throws Exception {
        // The attributes give the chart type, the seasonal mode, the date range and a flag. The
        // data vector holds two curve specs followed by five empty lists, which the refresh thread
        // takes by position.
        List attributes = new ArrayList(List.of("Series", "Seasons", "01-Jan-2024", "18-Dec-2026", "false"));
        Vector data = new Vector(List.of(new ArrayList(List.of(new ArrayList(List.of("brent", "Brent", "null", "")), new ArrayList(List.of("wti", "WTI", "null", "")))),
                new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList()));
        DashBoard chart = new DashBoard(new ArrayList(), attributes, data, "", 0, 0, false);
        // Waits until the initial load fills every last value, so that the seasonal refresh works
        // on loaded data.
        StandIn.await(() -> chart.lastValues().stream().noneMatch(String::isEmpty));
        // The refresh is run directly on the test thread, not started as a thread, so its results
        // are ready on the next line.
        RefreshThread seasonal = new RefreshThread(chart, chart.combinedPlot, chart.curveList, null, new ArrayList(), (List) data.get(3), (List) data.get(4),
                (List) data.get(2), null, "01-Jan-2025", CommonMethods.convertNow("dd-MMM-yyyy", 0), true, true, 2, 0, 0, true, "01-Jan-2025");
        seasonal.run();
        TimeSeriesCollection first = (TimeSeriesCollection) chart.mainPlot.getDataset(0);
        TimeSeriesCollection second = (TimeSeriesCollection) chart.mainPlot.getDataset(1);
        assertEquals(3, first.getSeriesCount());
        // The third series of the second dataset is the average. On its last day it must equal the
        // mean of the second series of each dataset.
        TimeSeries average = second.getSeries(2);
        assertEquals("Avg", average.getKey());
        org.jfree.data.time.RegularTimePeriod day = average.getTimePeriod(average.getItemCount() - 1);
        double sum = first.getSeries(1).getValue(day).doubleValue() + second.getSeries(1).getValue(day).doubleValue();
        assertEquals(sum / 2, average.getValue(day).doubleValue(), 1e-9);
    }
}
