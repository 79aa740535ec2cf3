package jalbevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jfree.chart.axis.DateAxis;
import org.jfree.data.time.TimeSeries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DashBoardTest {

    @BeforeAll
    static void server() throws Exception {
        StandIn.start();
        SwingUtilities.invokeAndWait(Desktop::open);
        CommonMethods.writeFile(Desktop.menuSource + "/Test.xml", CommonMethods.readFile(Desktop.menuSource + "/Example.xml"));
    }

    /** Opens a copy of the example dashboard and waits until each chart has its data. */
    static int openExample() throws Exception {
        DashBoardMenu.open(Desktop.menuSource + "/Test.xml");
        // The index of the dashboard just opened; the charts are looked up by it.
        int dashboard = DashBoardMenu.current;
        // Waits until every series has points and no last-value label is blank, so the values read
        // afterwards are final.
        StandIn.await(() -> charts(dashboard).stream().allMatch(c -> c.seriesList.stream().allMatch(s -> ((TimeSeries) s).getItemCount() > 0)
                && !c.lastValues().contains("")));
        return dashboard;
    }

    static List<DashBoard> charts(int dashboard) {
        List<DashBoard> charts = new ArrayList<>();
        // Iterates over a copy of the window list so windows added or closed meanwhile do not
        // disturb the loop. Only windows whose content is an OutsidePanel hold a chart, as child
        // 0.
        for (JFrame frame : new ArrayList<>(Desktop.chartWindows.get(dashboard))) {
            if (frame.getContentPane() instanceof OutsidePanel) {
                charts.add((DashBoard) frame.getContentPane().getComponent(0));
            }
        }
        return charts;
    }

    static double last(Object series) {
        TimeSeries s = (TimeSeries) series;
        // Precondition: the series holds at least one item.
        return s.getValue(s.getItemCount() - 1).doubleValue();
    }

    @Test
    void theExampleDashboardShowsItsFormulasComputedByTheServer() throws Exception {
        int dashboard = openExample();
        List<DashBoard> charts = charts(dashboard);
        // The example holds three charts: brent and wti in the first, and their spread times two
        // in the second.
        assertEquals(3, charts.size());
        assertTrue(Desktop.chartsLoaded);
        assertFalse(Desktop.progressframe.isShowing());
        // Loading alone must not mark the dashboard as changed.
        assertFalse(Desktop.changed.get(dashboard));
        double brent = last(charts.get(0).seriesList.get(0));
        double wti = last(charts.get(0).seriesList.get(1));
        assertEquals((brent - wti) * 2, last(charts.get(1).seriesList.get(0)), 1e-6);
        // The spread chart's second dataset holds a 20-point moving average, keyed by its formula
        // text.
        TimeSeries average = ((TimeSeriesCollection) charts.get(1).mainPlot.getDataset(1)).getSeries(0);
        assertEquals("MAVG(S,20)", average.getKey());
        assertTrue(average.getItemCount() > 100);
        // The label shows the last value rounded to three decimals, e.g. 71.23456 gives
        // round(71234.56) = 71235, which becomes 71.235.
        assertEquals(Math.round(brent * 1000) / 1000.0, Double.parseDouble(charts.get(0).lastValues().get(0)));
        assertTrue(charts.get(0).seriesList.get(0) instanceof jalbevik.TimeSeries);
        assertTrue(((TimeSeries) charts.get(0).seriesList.get(0)).getItemCount() > 200);
    }

    @Test
    void aFormulaNamingAnUnknownSeriesGivesAnEmptyChart() {
        ArrayList<String> spec = new ArrayList<>(List.of("nosuchseries*2", "Unknown", "null", ""));
        String[][] data = ChartAPI.getSeriesChartString(spec, "01-Jan-2026", "31-Jan-2026", true, false, false);
        assertEquals(1, data.length);
        jalbevik.TimeSeries series = new jalbevik.TimeSeries("Unknown");
        // Calling run() directly loads on this thread, so the empty result can be checked at once.
        new SeriesThread(series, spec, "01-Jan-2026", "31-Jan-2026", false, true, "01-Jan-2026").run();
        assertEquals(0, series.getItemCount());
    }

    @Test
    void eachChartCanBeReRangedRetitledMaximisedMovedDuplicatedCopiedAndClosed() throws Exception {
        int dashboard = openExample();
        JFrame frame = Desktop.chartWindows.get(dashboard).get(0);
        // Child 0 of the content pane is the chart and child 1 the header with its title, buttons
        // and footer.
        DashBoard chart = (DashBoard) frame.getContentPane().getComponent(0);
        BorderPanel header = (BorderPanel) frame.getContentPane().getComponent(1);

        // The range button sits in footer child 5; clicking "1m" sets the start to one month back.
        JButton month = StandIn.first(header.footerPanel.getComponent(5), JButton.class);
        assertEquals("1m", month.getText());
        StandIn.mouse(month, MouseEvent.MOUSE_CLICKED, 2, 2, 1, MouseEvent.BUTTON1);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MONTH, -1);
        // chartAttributes index 2 holds the start date and index 1 the title.
        assertEquals(CommonMethods.convertDate(start.getTime(), "dd-MMM-yyyy"), chart.chartAttributes.get(2));
        Date lower = ((DateAxis) chart.combinedPlot.getDomainAxis()).getMinimumDate();
        assertEquals(CommonMethods.convertDate(start.getTime(), "dd-MMM-yyyy"), CommonMethods.convertDate(lower, "dd-MMM-yyyy"));
        // Re-ranging marks the dashboard as changed.
        assertTrue(Desktop.changed.get(dashboard));

        header.title.textField.setText("Crude");
        // An Enter typed in the title field commits the title; the listener is called directly on
        // the event thread.
        KeyEvent enter = new KeyEvent(header.title.textField, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n');
        SwingUtilities.invokeAndWait(() -> header.title.textField.getKeyListeners()[0].keyTyped(enter));
        assertEquals("Crude", chart.chartAttributes.get(1));
        assertEquals("Crude", header.title.getText());

        Rectangle bounds = frame.getBounds();
        // The first click maximises to the screen width, and the second restores the exact earlier
        // bounds.
        StandIn.mouse(header.labelMaximise, MouseEvent.MOUSE_CLICKED, 2, 2, 1, MouseEvent.BUTTON1);
        assertEquals(frame.getGraphicsConfiguration().getBounds().width, frame.getWidth());
        StandIn.mouse(header.labelMaximise, MouseEvent.MOUSE_CLICKED, 2, 2, 1, MouseEvent.BUTTON1);
        assertEquals(bounds, frame.getBounds());

        JFrame other = Desktop.chartWindows.get(dashboard).get(1);
        Point otherAt = other.getLocation();
        // A left drag from (10,5) to (30,15) moves only this frame, by (20,10).
        StandIn.mouse(header, MouseEvent.MOUSE_PRESSED, 10, 5, 1, MouseEvent.BUTTON1);
        StandIn.mouse(header, MouseEvent.MOUSE_DRAGGED, 30, 15, 1, MouseEvent.BUTTON1);
        assertEquals(new Point(bounds.x + 20, bounds.y + 10), frame.getLocation());
        assertEquals(otherAt, other.getLocation());
        // A right drag by (5,0) moves this frame and the dashboard's other window together, each
        // from where it stood.
        StandIn.mouse(header, MouseEvent.MOUSE_PRESSED, 10, 5, 1, MouseEvent.BUTTON3);
        StandIn.mouse(header, MouseEvent.MOUSE_DRAGGED, 15, 5, 1, MouseEvent.BUTTON3);
        assertEquals(new Point(bounds.x + 25, bounds.y + 10), frame.getLocation());
        assertEquals(new Point(otherAt.x + 5, otherAt.y), other.getLocation());

        // A marker put in chartData slot 1 shows whether the duplicate carries the chart's data.
        chart.chartData.set(1, new ArrayList<>(List.of(1.5)));
        SwingUtilities.invokeAndWait(chart::duplicate);
        Vector<JFrame> windows = Desktop.chartWindows.get(dashboard);
        assertEquals(4, windows.size());
        DashBoard copy = (DashBoard) windows.get(3).getContentPane().getComponent(0);
        // The copy shares the same series object rather than a reloaded one.
        assertSame(chart.seriesList.get(0), copy.seriesList.get(0));
        assertEquals(List.of(1.5), copy.chartData.get(1));

        // Puts an image of the dashboard on the system clipboard; it must be at least half the
        // chart window's width.
        DashBoardMenu.copy(dashboard);
        BufferedImage image = (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard().getData(new DataFlavor("image/x-java-image; class=java.awt.Image", "Image"));
        assertTrue(image.getWidth() >= frame.getWidth() / 2);

        // A double click on the header label closes the chart: the window list drops back to three
        // and the frame is disposed.
        StandIn.mouse(header.label, MouseEvent.MOUSE_CLICKED, 2, 2, 2, MouseEvent.BUTTON1);
        assertEquals(3, windows.size());
        assertFalse(frame.isDisplayable());
    }

    @Test
    void closingAChangedDashboardAsksToSaveAndTheFileKeepsTheChanges() throws Exception {
        int dashboard = openExample();
        DashBoard chart = charts(dashboard).get(2);
        // Changing the period marks the dashboard as changed, so closing must ask whether to save.
        SwingUtilities.invokeAndWait(() -> chart.setPeriod("01-Jun-2026", "30-Jun-2026"));
        List<String> asked = new ArrayList<>();
        // close() runs off the event thread because it blocks on the modal question. The test
        // finds the dialog, records its text and clicks its first button, which the reopened file
        // shows to be saving.
        Thread close = new Thread(() -> DashBoardMenu.close(dashboard));
        close.start();
        StandIn.await(() -> StandIn.showing(JDialog.class, "Save the changes") != null);
        JDialog box = StandIn.showing(JDialog.class, "Save the changes");
        asked.add(StandIn.texts(box));
        SwingUtilities.invokeAndWait(() -> StandIn.first(box, JButton.class).doClick());
        close.join(10000);
        assertTrue(asked.get(0).contains("'Test'"), asked.get(0));
        assertTrue(Desktop.chartWindows.get(dashboard).isEmpty());
        int reopened = openExample();
        // Reopening yields a new index, and the third chart keeps the saved start date.
        assertNotEquals(dashboard, reopened);
        assertEquals("01-Jun-2026", charts(reopened).get(2).chartAttributes.get(2));
        // Closing again with no changes returns true.
        assertTrue(DashBoardMenu.close(reopened));
    }
}
