/*
 * Drives the chart analysis features through a dashboard opened once for the whole class. The
 * dashboard is a copy of Example.xml, and setup waits until every chart on it holds its data. Each
 * test then works a feature of one chart or of the desktop menu and checks the data, styles or
 * files that result: indicators, seasonal and histogram charts, paged data, statistics,
 * forward-curve quotes, and saving, renaming and choosing dashboards. Several tests change the
 * shared dashboard by adding indicators, opening windows, saving, renaming or setting
 * DashBoardMenu.current, so later tests see those changes.
 */
package jalbevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ChartAnalysisTest {
    /**
     * Index of the dashboard opened in open(). The tests reach its charts and chart windows
     * through it, and the rename test later points its file at Copy2.xml.
     */
    static int dashboard;

    @BeforeAll
    static void open() throws Exception {
        StandIn.start();
        SwingUtilities.invokeAndWait(Desktop::open);
        // The example is copied first, so that saves made by the tests land in Analysis.xml and
        // the example file keeps its content.
        CommonMethods.writeFile(Desktop.menuSource + "/Analysis.xml", CommonMethods.readFile(Desktop.menuSource + "/Example.xml"));
        DashBoardMenu.open(Desktop.menuSource + "/Analysis.xml");
        dashboard = DashBoardMenu.current;
        // Waits until no chart on the dashboard still has an empty last value, so every test
        // starts with all charts loaded.
        StandIn.await(() -> DashBoardTest.charts(dashboard).stream().allMatch(c -> !c.lastValues().contains("")));
    }

    static DashBoard gasoil() {
        // The third chart of the dashboard. The indicator, seasonal, histogram and data-paging
        // tests all use it, and some of them add to it or open windows from it.
        return DashBoardTest.charts(dashboard).get(2);
    }

    static DashBoard newest() {
        return newest(dashboard);
    }

    static DashBoard newest(int dashboard) {
        // Takes the last window in the dashboard's chart-window list and returns the first
        // component of its content pane. The tests call it right after opening a chart, to reach
        // the chart just opened.
        Vector<JFrame> windows = Desktop.chartWindows.get(dashboard);
        return (DashBoard) windows.get(windows.size() - 1).getContentPane().getComponent(0);
    }

    /** Types the values in the box's spinners, not leaving their fields, as a quick click of OK does. */
    static Consumer<Container> spin(String... values) {
        // Value i goes to the i-th spinner in the order StandIn.all gives them, so values must
        // follow that order. Spinners beyond the last value keep what they had.
        return w -> {
            for (int i = 0; i < values.length; i++) {
                ((JSpinner.DefaultEditor) StandIn.all(w, JSpinner.class).get(i).getEditor()).getTextField().setText(values[i]);
            }
        };
    }

    /** The chart's right-click menu item of the text, at any depth. */
    static JMenuItem item(MenuElement menu, String text) {
        // Depth first: each element is matched before its own sub-elements are searched, and only
        // then its later siblings. A popup or menu that is not itself the item is searched
        // through. Returns null when no item has the text.
        for (MenuElement e : menu.getSubElements()) {
            if (e instanceof JMenuItem && ((JMenuItem) e).getText().equals(text)) {
                return (JMenuItem) e;
            }
            JMenuItem found = item(e, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static double value(TimeSeries s, int fromEnd) {
        // fromEnd 0 reads the last item and 1 the one before it. With 10 items, fromEnd 2 reads
        // index 7.
        return s.getValue(s.getItemCount() - 1 - fromEnd).doubleValue();
    }

    @Test
    void indicatorsAskTheirParametersAreComputedFromTheCurveAndStayInTheDashboardFile() throws Exception {
        DashBoard chart = gasoil();
        // Cancelling the MACD dialog must add nothing. The indicator lists live in entry 5 of
        // chartData, and its first list stays empty.
        StandIn.answer(() -> chart.addIndicator(0, "MACD"), "MACD", w -> { }, "Cancel");
        assertEquals(List.of(), ((List) chart.chartData.get(5)).get(0));
        // A simple average over 3 points, saved as "MAVG,Simple,3".
        StandIn.answer(() -> chart.addIndicator(0, "MAVG"), "MAVG", spin("3"), "OK");
        // The RSI period is typed in the text field and the two levels in the spinners. They are
        // saved as "RSI,9,75.0,25.0".
        StandIn.answer(() -> chart.addIndicator(0, "RSI"), "RSI", w -> {
            StandIn.first(w, JTextField.class).setText("9");
            spin("75", "25").accept(w);
        }, "OK");
        assertEquals(List.of("MAVG,Simple,3", "RSI,9,75.0,25.0"), ((List) chart.chartData.get(5)).get(0));
        TimeSeries curve = (TimeSeries) chart.seriesList.get(0);
        TimeSeries average = ((TimeSeriesCollection) chart.mainPlot.getDataset(1)).getSeries(0);
        XYPlot rsi = (XYPlot) chart.combinedPlot.getSubplots().get(1);
        // The indicator series fill after addIndicator returns, so the test waits for points in
        // the average (dataset 1 of the main plot) and in the second series of the RSI subplot.
        StandIn.await(() -> average.getItemCount() > 0 && ((TimeSeriesCollection) rsi.getDataset(0)).getSeries(1).getItemCount() > 0);
        assertEquals("MAVG(S,3)", average.getKey());
        // The newest average point is the mean of the three newest curve points. For curve values
        // 10, 11 and 15 it must be 12.
        assertEquals((value(curve, 0) + value(curve, 1) + value(curve, 2)) / 3, value(average, 0), 1e-9);
        // The second series of the RSI subplot ends at the 75 entered for its upper level.
        assertEquals(75.0, value(((TimeSeriesCollection) rsi.getDataset(0)).getSeries(1), 0));
        DashBoardMenu.save(dashboard);
        // The dashboard file is the first entry of its chartDetails. After saving, the file must
        // hold both indicator strings.
        String saved = CommonMethods.readFile(Desktop.chartDetails.get(dashboard).get(0));
        assertTrue(saved.contains("MAVG,Simple,3") && saved.contains("RSI,9,75.0,25.0"));
    }

    @Test
    void aSeasonalChartDrawsTheYearlyCyclesOnADayMonthAxisWithTheShadedBandOfThem() throws Exception {
        // Asks for three yearly cycles. The seasonal chart opens in a new window, which newest()
        // picks up.
        StandIn.answer(() -> gasoil().openChart(0, "Seasonal"), "Seasonal Chart", spin("3"), "OK");
        DashBoard seasonal = newest();
        // Five series: three cycles, then series 3 and 4, which bound the shaded band. Series 4
        // has the key "Max".
        StandIn.await(() -> seasonal.mainPlot.getDataset(0).getSeriesCount() == 5);
        TimeSeriesCollection cycles = (TimeSeriesCollection) seasonal.mainPlot.getDataset(0);
        assertEquals("Max", cycles.getSeriesKey(4));
        XYDifferenceRenderer renderer = (XYDifferenceRenderer) seasonal.mainPlot.getRenderer(0);
        // The renderer shades only between series 3 and 4, and series 3 is dashed with a first
        // dash of length 5.
        assertTrue(renderer.shade && renderer.firstIndex == 3 && renderer.secondIndex == 4);
        assertEquals(5f, ((BasicStroke) renderer.getSeriesStroke(3)).getDashArray()[0]);
        // The shared date axis formats a date as day and month only, with no year.
        assertEquals("01-Mar", ((DateAxis) seasonal.combinedPlot.getDomainAxis()).getDateFormatOverride().format(CommonMethods.convertDate("01-Mar-2026", "dd-MMM-yyyy")));
        // Every cycle point lies between the band's series 3 and 4 at the same period, so series 3
        // is the lower edge of the band and series 4 the upper.
        for (int c = 0; c < 3; c++) {
            TimeSeries cycle = cycles.getSeries(c);
            for (int i = 0; i < cycle.getItemCount(); i++) {
                double v = cycle.getValue(i).doubleValue();
                assertTrue(cycles.getSeries(3).getValue(cycle.getTimePeriod(i)).doubleValue() <= v && v <= cycles.getSeries(4).getValue(cycle.getTimePeriod(i)).doubleValue());
            }
        }
        // Widening the period to 1460 days adds one more series. Index 4 then holds "Min", so the
        // band's series move along with the added series.
        SwingUtilities.invokeAndWait(() -> seasonal.setPeriod("Today()-1460", "Today()"));
        StandIn.await(() -> seasonal.mainPlot.getDataset(0).getSeriesCount() == 6);
        assertEquals("Min", seasonal.mainPlot.getDataset(0).getSeriesKey(4));
    }

    @Test
    void seasonalLinesKeepTheirStylesWhereNoStyleWasSavedYet() {
        jalbevik.TimeSeries curve = new jalbevik.TimeSeries("c");
        // Four years of daily points, counted back from now, with values on a sine wave around 50.
        for (int d = 0; d < 4 * 365; d++) {
            curve.add(new Day(new java.util.Date(System.currentTimeMillis() - d * 86400000L)), 50 + Math.sin(d / 30.0));
        }
        XYPlot plot = new XYPlot();
        CombinedDomainXYPlot combined = new CombinedDomainXYPlot(new DateAxis());
        combined.add(plot);
        XYDifferenceRenderer renderer = new XYDifferenceRenderer();
        List widths = new ArrayList(), styles = new ArrayList();
        new CColor(5);
        // run() is called directly instead of start(), so the styles and strokes are set before
        // the assertions read them.
        new SeasonalThread(null, new ChartPanel(new JFreeChart(combined)), combined, plot, renderer, new ArrayList(), widths, styles, List.of(0), new ArrayList(),
                0, 0, 0, curve, false, 3, 365, 3, false, "T").run();
        // With an empty styles list, the thread records one list of four styles, the last one
        // dashed. The renderer draws series 0 with width 1.5 and dashes series 4.
        assertEquals(List.of(List.of("line", "line", "line", "dash")), styles);
        assertEquals(1.5f, ((BasicStroke) renderer.getSeriesStroke(0)).getLineWidth());
        assertEquals(5f, ((BasicStroke) renderer.getSeriesStroke(4)).getDashArray()[0]);
    }

    @Test
    void aDateValueAxisDrawsEachLastValueInABoxOfItsBackgroundColour() {
        jalbevik.TimeSeries days = new jalbevik.TimeSeries("d");
        // Two points some months apart. The marked last value below is the first millisecond of a
        // day between them, so its box falls inside the drawn range.
        days.add(new Day(1, 1, 2026), 1);
        days.add(new Day(1, 3, 2026), 2);
        TimeSeriesCollection dataset = new TimeSeriesCollection();
        dataset.addSeries(days);
        DateValueAxis axis = new DateValueAxis();
        axis.getLastValue().add(String.valueOf(new Day(1, 2, 2026).getFirstMillisecond()));
        axis.getLastBGColor().add(Color.BLUE);
        axis.getLastFGColor().add(Color.YELLOW);
        JFreeChart chart = new JFreeChart(new XYPlot(dataset, axis, new NumberAxis(), new XYLineAndShapeRenderer()));
        // With anti-aliasing off, pixels stay exactly blue or yellow instead of blending, so the
        // exact-colour counts below are reliable.
        chart.setAntiAlias(false);
        chart.setTextAntiAlias(false);
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        chart.draw(image.createGraphics(), new java.awt.Rectangle(400, 300));
        int blue = 0, yellow = 0;
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                blue += image.getRGB(x, y) == Color.BLUE.getRGB() ? 1 : 0;
                yellow += image.getRGB(x, y) == Color.YELLOW.getRGB() ? 1 : 0;
            }
        }
        // At least 100 blue pixels for the box and 10 yellow ones for its text. The failure
        // message shows both counts.
        assertTrue(blue > 100 && yellow > 10, blue + " " + yellow);
    }

    @Test
    void aHistogramCountsTheValuesPerBinMarksTheLastAndTheAverageAndIsCopied() throws Exception {
        SwingUtilities.invokeAndWait(() -> gasoil().openChart(0, "Histogram"));
        DashBoard chart = newest();
        // The Histogram component appears inside the new chart only once the chart has finished
        // building, so the test waits for it.
        StandIn.await(() -> StandIn.first(chart, Histogram.class) != null);
        Histogram histogram = StandIn.first(chart, Histogram.class);
        CategoryPlot plot = histogram.chartPanel.getChart().getCategoryPlot();
        // The rows of the source curve over the histogram's period. Row 0 is a header, so
        // rows.length - 1 values must be counted across the 20 bins.
        String[][] rows = ChartAPI.getSeriesChartString((ArrayList) gasoil().curveList.get(0), CommonMethods.decodeDate((String) chart.chartAttributes.get(2)), CommonMethods.decodeDate((String) chart.chartAttributes.get(3)), true, false, false);
        int sum = 0;
        for (int b = 0; b < 20; b++) {
            sum += plot.getDataset().getValue(0, b).intValue();
        }
        assertEquals(rows.length - 1, sum);
        // The test treats the first data row as the newest value.
        double last = Double.parseDouble(rows[1][1]);
        int marked = 0;
        for (int b = 0; b < 20; b++) {
            marked += plot.getRenderer().getItemPaint(0, b).equals(Color.ORANGE) ? 1 : 0;
        }
        // Column keys are the bin starts as text, and the step is the difference between the first
        // two.
        double low = Double.parseDouble((String) plot.getDataset().getColumnKey(0)), step = Double.parseDouble((String) plot.getDataset().getColumnKey(1)) - low;
        // Bin = (last - low) / step, rounded down, with 1e-6 so a value on a bin edge is not
        // pushed into the bin below by rounding. Capped at 19 so the maximum lands in the top bin:
        // with low 10 and step 2, a last value of 15 gives bin 2, and 50 gives 20, which is capped
        // to 19.
        assertEquals(Color.ORANGE, plot.getRenderer().getItemPaint(0, Math.min(19, (int) ((last - low) / step + 1e-6))));
        // The last value and the average are both marked, and they may share a bin, so one or two
        // bins are orange.
        assertTrue(marked >= 1 && marked <= 2);
        assertTrue(plot.getDomainAxis() instanceof EnhancedCategoryAxis);
        SwingUtilities.invokeAndWait(() -> item(histogram.popupMenu, "Copy Histogram").doClick());
        assertTrue(Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.imageFlavor));
    }

    @Test
    void viewDataLoadsFiftyDaysAPageAsTheTableScrollsWithoutRepeatingADay() throws Exception {
        // The click is queued from a separate thread with invokeLater, so the test thread is free
        // to wait for the data window instead of running the click itself.
        Thread view = new Thread(() -> SwingUtilities.invokeLater(() -> item(gasoil().chartPanel.getPopupMenu(), "View Data").doClick()));
        view.start();
        StandIn.await(() -> StandIn.window("Gasoil/Brent") != null);
        TableBox box = (TableBox) StandIn.window("Gasoil/Brent");
        int first = box.table.getRowCount();
        JScrollBar bar = StandIn.first(box, JScrollPane.class).getVerticalScrollBar();
        // Scrolling to the bottom makes the table load its next page of rows.
        SwingUtilities.invokeAndWait(() -> bar.setValue(bar.getMaximum()));
        StandIn.await(() -> box.table.getRowCount() > first);
        List<String> dates = new ArrayList<>();
        for (int r = 0; r < box.table.getRowCount(); r++) {
            dates.add(box.table.getValueAt(r, 0).toString());
        }
        // No date may appear twice after the second page is joined to the first.
        assertEquals(dates.size(), new HashSet<>(dates).size());
        // The last row's date, in its first 11 characters, lies more than 90 days back, which
        // needs more than one 50-day page.
        assertTrue(CommonMethods.convertDate(dates.get(dates.size() - 1).substring(0, 11), "dd-MMM-yyyy").before(CommonMethods.convertDate(CommonMethods.convertNow("dd-MMM-yyyy", -90), "dd-MMM-yyyy")));
        SwingUtilities.invokeAndWait(() -> StandIn.button(box, "OK").doClick());
    }

    @Test
    void statisticsShowEachCurvesLastChangeAndRange() throws Exception {
        DashBoard chart = DashBoardTest.charts(dashboard).get(0);
        List<String> row = new ArrayList<>();
        // Copies the second row of the statistics table, which belongs to the chart's second curve
        // (seriesList index 1).
        StandIn.answer(() -> item(chart.chartPanel.getPopupMenu(), "Statistics").doClick(), "Statistics - " + chart.chartTitle, w -> {
            JTable table = StandIn.first(w, JTable.class);
            for (int c = 0; c < table.getColumnCount(); c++) {
                row.add(table.getValueAt(1, c).toString());
            }
        }, "OK");
        TimeSeries wti = (TimeSeries) chart.seriesList.get(1);
        // Starting at Double.MAX_VALUE lets the first value set the minimum.
        double low = Double.MAX_VALUE;
        for (int i = 0; i < wti.getItemCount(); i++) {
            low = Math.min(low, wti.getValue(i).doubleValue());
        }
        assertEquals("WTI", row.get(0));
        // Column 1 is the newest value, column 2 the newest minus the oldest, and column 4 the
        // minimum, each within 1e-3.
        assertEquals(value(wti, 0), Double.parseDouble(row.get(1)), 1e-3);
        assertEquals(value(wti, 0) - wti.getValue(0).doubleValue(), Double.parseDouble(row.get(2)), 1e-3);
        assertEquals(low, Double.parseDouble(row.get(4)), 1e-3);
    }

    @Test
    void theOtcQuotesOfAForwardCurveAreEditedAndSavedOnTheServer() throws Exception {
        List attributes = new ArrayList(List.of("Curve", "C", "Latest()", "Latest()", "false"));
        Vector data = new Vector(List.of(new ArrayList(List.of(new ArrayList(List.of("wti", "WTI", "null", "")))), new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList()));
        // The chart is built directly from attributes and data instead of being opened on a
        // dashboard. Its one curve row names the forward curve whose quotes are edited.
        DashBoard curve = new DashBoard(new ArrayList(), attributes, data, "", 0, 0, false);
        StandIn.answer(() -> item(curve.chartPanel.getPopupMenu(), "Edit OTC Data").doClick(), "OTC Data - WTI", w -> {
            JTable table = StandIn.first(w, JTable.class);
            // Column 5 can be edited and column 3 cannot.
            assertTrue(table.isCellEditable(0, 5) && !table.isCellEditable(0, 3));
            // The dialog's horizontal centre is within 2 pixels of the screen's centre.
            assertEquals(Toolkit.getDefaultToolkit().getScreenSize().width / 2, w.getX() + w.getWidth() / 2, 2);
            table.setValueAt("61.5", 1, 5);
            table.setValueAt("true", 1, 7);
        }, "Save");
        // Reads the quotes back from the server. Row 1 must hold the edited value and flag, and
        // its column 5 now differs from column 6.
        String[] second = ChartAPI.getOTCEdit("wti", "Latest()")[1];
        assertEquals(List.of("wti", "61.5", "true"), List.of(second[1], second[5], second[7]));
        assertFalse(second[5].equals(second[6]));
    }

    static JLabel label(java.awt.Container w, String text) {
        // The first label whose text matches exactly. Optional.get throws if there is none, which
        // fails the test.
        return StandIn.all(w, JLabel.class).stream().filter(l -> text.equals(l.getText())).findFirst().get();
    }

    @Test
    void theDesktopMenuSavesUnderANewNameRenamesAndChoosesTheDashboardItActsOn() throws Exception {
        DashBoardMenu menu = StandIn.first(Desktop.frame, DashBoardMenu.class);
        // Save As and Rename act on DashBoardMenu.current, so it is pointed at the test's
        // dashboard first.
        DashBoardMenu.current = dashboard;
        // Removes any Copy2.xml so the later rename starts without it.
        new File(Desktop.menuSource, "Copy2.xml").delete();
        StandIn.answer(() -> StandIn.button(menu, "Save Dashboard As").doClick(), "Save Dashboard As", UsersFormTest.type("Copy1"), "OK");
        assertTrue(new File(Desktop.menuSource, "Copy1.xml").exists());
        StandIn.answer(() -> StandIn.button(menu, "Rename Dashboard").doClick(), "Rename Dashboard", w -> {
            List<JScrollPane> areas = StandIn.all(w, JScrollPane.class);
            // In the rename dialog, the first scroll area must end above both the second area and
            // the "New Name" label.
            assertTrue(areas.get(0).getLocationOnScreen().y + areas.get(0).getHeight() <= areas.get(1).getLocationOnScreen().y);
            assertTrue(areas.get(0).getLocationOnScreen().y + areas.get(0).getHeight() <= label(w, "New Name").getLocationOnScreen().y);
            UsersFormTest.type("Copy1", "Copy2").accept(w);
        }, "OK");
        assertFalse(new File(Desktop.menuSource, "Copy1.xml").exists());
        // After the rename, Copy1.xml is gone and the dashboard's file entry points at Copy2.xml.
        assertEquals(new File(Desktop.menuSource, "Copy2.xml").getPath(), Desktop.chartDetails.get(dashboard).get(0));
        // Cleared so that only the choice made in the dialog can set it again.
        DashBoardMenu.current = -1;
        StandIn.answer(DashBoardMenu::choose, "Choose Dashboard", w -> {
            assertTrue(label(w, "Open dashboards").getHeight() > 0);
            JList list = StandIn.first(w, JList.class);
            for (int i = 0; i < list.getModel().getSize(); i++) {
                // Selects the "Copy2" entry. For the other entries it sets the current selection
                // again, leaving it unchanged.
                list.setSelectedIndex(list.getModel().getElementAt(i).equals("Copy2") ? i : list.getSelectedIndex());
            }
        }, "OK");
        // Choosing Copy2 makes the renamed dashboard current again.
        assertEquals(dashboard, DashBoardMenu.current);
    }
}
