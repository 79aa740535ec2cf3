/*
 * A panel that builds and drives one dashboard chart, chosen by its type. Series, Live, Curve and
 * Seasonal charts get a combined plot: one dataset and range axis per curve, with indicators as
 * overlays or subplots. Background threads then load them through refresh. List charts get a live
 * table, and Histogram charts are binned on a thread. seriesList, curveList and the last-value
 * list run in parallel by curve index, and the range axes read the last values. The right-click
 * menu adds indicators, opens derived charts through DupCharts, and shows data, statistics and OTC
 * quotes.
 */
package jalbevik;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.MouseInfo;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;

/**
 * One chart of a dashboard. chartAttributes: [0] type, [1] title, [2] start and [3] end
 * (dd-MMM-yyyy), [4] list view. chartData: [0] the curves {formula, name, curve, seasonal band},
 * [1] values, [2] colours, [3] line widths, [4] line styles, [5] indicator specs, [6] row keys,
 * [7] comments, then the shared-workbook lists.
 */
public class DashBoard extends JPanel {
    List chartAttributes;
    String chartTitle;
    int chartNumber;
    List<Integer> splitLocations = new ArrayList<>();
    /**
     * One TimeSeries per curve, at the same index as in curveList.
     */
    List seriesList;
    /**
     * The curve specs of chartData[0], an empty list when that slot is null.
     */
    List curveList;
    /** [0]: the last value of each curve, as the range axes show it. */
    List value = new ArrayList();
    XYPlot mainPlot;
    Vector chartData;
    CombinedDomainXYPlot combinedPlot;
    ChartPanel chartPanel;
    /** The live table of a List chart. */
    TableSpreadSheet table;
    /**
     * One entry per curve, its index as text, shared with every RangeValueAxis along with the last
     * values.
     */
    private List<String> valueGroups = new ArrayList<>();
    /**
     * Set after the first Seasonal load, so later loads go through RefreshThread instead.
     */
    private boolean seasonalBuilt;

    public DashBoard(List seriesList, List chartAttributes, Vector chartData, String dbPath, int dbNo, int chartPos, boolean fromFile) {
        this.seriesList = seriesList;
        this.chartAttributes = chartAttributes;
        this.chartData = chartData;
        this.chartTitle = (String) chartAttributes.get(1);
        this.chartNumber = dbNo;
        setLayout(new BorderLayout());
        setBackground(CColor.colorBG7);
        // value[0] starts empty, and buildPlot adds one "" per curve.
        curveList = chartData.get(0) == null ? new ArrayList() : (List) chartData.get(0);
        value.add(new ArrayList<String>());
        // Makes slots 2 to 5 (colours, widths, styles, indicators) hold lists, because listOf
        // casts them to List.
        for (int i = 2; i <= 5; i++) {
            if (chartData.size() <= i) {
                chartData.add(null);
            }
            if (chartData.get(i) == null) {
                chartData.set(i, new ArrayList());
            }
        }
        String type = (String) chartAttributes.get(0);
        if (type.equals("Series") || type.equals("Live") || type.equals("Curve") || type.equals("Seasonal")) {
            // Fresh series are made when the chart comes from a file or there are fewer series
            // than curves. Otherwise the given series are reused.
            buildPlot(fromFile || seriesList.size() < curveList.size());
            refresh();
        } else if (type.equals("List")) {
            buildTable();
        } else if (type.equals("Histogram")) {
            // Off the event thread, because binning first fetches the curve's values.
            new Thread(this::buildHistogram).start();
        }
    }

    /**
     * Pads the per-curve list with empty lists up to index i. With one colour list and curve 2,
     * two empty lists are added and the third is returned.
     */
    private List listOf(int data, int i) {
        List lists = (List) chartData.get(data);
        while (lists.size() <= i) {
            lists.add(new ArrayList());
        }
        return (List) lists.get(i);
    }

    /** Dataset i of the main plot for curve i, then the overlays of the indicators, the others in subplots below. */
    private void buildPlot(boolean newSeries) {
        Color background = CColor.colorBG7;
        DateAxis dateAxis = new DateAxis();
        dateAxis.setTickLabelPaint(CColor.colorFG);
        combinedPlot = new CombinedDomainXYPlot(dateAxis);
        combinedPlot.setGap(5);
        mainPlot = new XYPlot();
        mainPlot.setBackgroundPaint(background);
        // Weight 3 gives the main plot three times the height of each indicator subplot, which
        // gets weight 1.
        combinedPlot.add(mainPlot, 3);
        if (newSeries) {
            seriesList.clear();
        }
        List<String> lastValues = lastValues();
        List<Color> lastColors = new ArrayList<>();
        List<Color> lastForeground = new ArrayList<>();
        for (int i = 0; i < curveList.size(); i++) {
            List spec = (List) curveList.get(i);
            if (newSeries) {
                // Titled with the escapes of the curve name turned back into \ and /.
                seriesList.add(new TimeSeries(CommonMethods.convertTitle((String) spec.get(1))));
            }
            TimeSeries series = (TimeSeries) seriesList.get(i);
            series.setGroupIndex(i);
            series.setDsetGroup(i);
            TimeSeriesCollection dataset = new TimeSeriesCollection();
            dataset.addSeries(series);
            Color color = color(i, 0);
            XYDifferenceRenderer renderer = renderer(i, 0, color);
            mainPlot.setDataset(i, dataset);
            mainPlot.setRenderer(i, renderer);
            // A placeholder per curve; refresh puts the formatted last value in its place.
            lastValues.add("");
            valueGroups.add(String.valueOf(i));
            lastColors.add(color);
            // Dark text on light colours: yellow is 255+255+0 = 510, over 380, so black.
            lastForeground.add(color.getRed() + color.getGreen() + color.getBlue() > 380 ? Color.BLACK : Color.WHITE);
            RangeValueAxis axis = new RangeValueAxis(lastValues, valueGroups, i, 0);
            axis.setLastBGColor(lastColors);
            axis.setLastFGColor(lastForeground);
            axis.setAutoRangeIncludesZero(false);
            axis.setTickLabelPaint(color);
            mainPlot.setRangeAxis(i, axis);
            // Each curve gets its own axis, so curves of different scales share the plot.
            mainPlot.mapDatasetToRangeAxis(i, i);
        }
        // Overlay datasets are numbered after the curves. With 2 curves, a MAVG on curve 1 becomes
        // dataset 2 mapped to axis 1.
        int overlay = curveList.size();
        for (int i = 0; i < curveList.size(); i++) {
            for (Object indicator : listOf(5, i)) {
                String[] spec = ((String) indicator).split(",", -1);
                TimeSeriesCollection dataset = new TimeSeriesCollection();
                for (String key : indicatorKeys(spec)) {
                    TimeSeries s = new TimeSeries(key);
                    s.setGroupIndex(i);
                    s.setDsetGroup(i);
                    dataset.addSeries(s);
                }
                XYDifferenceRenderer renderer = renderer(i, 0, color(i, 0).darker());
                // Moving averages and Bollinger bands share their curve's scale. The other
                // indicators get a subplot with their own number axis.
                if (spec[0].equals("MAVG") || spec[0].equals("BB")) {
                    mainPlot.setDataset(overlay, dataset);
                    mainPlot.setRenderer(overlay, renderer);
                    mainPlot.mapDatasetToRangeAxis(overlay++, i);
                } else {
                    XYPlot subplot = new XYPlot(dataset, null, new NumberAxis(), renderer);
                    subplot.setBackgroundPaint(background);
                    subplot.getRangeAxis().setTickLabelPaint(CColor.colorFG);
                    ((NumberAxis) subplot.getRangeAxis()).setAutoRangeIncludesZero(false);
                    combinedPlot.add(subplot, 1);
                }
            }
        }
        // The legend is shown only when there is more than one curve.
        JFreeChart chart = new JFreeChart(null, new Font("Arial Unicode MS", Font.PLAIN, 10), combinedPlot, curveList.size() > 1);
        chart.setBackgroundPaint(background);
        if (chart.getLegend() != null) {
            chart.getLegend().setBackgroundPaint(background);
            chart.getLegend().setItemPaint(CColor.colorFG);
        }
        chartPanel = new ChartPanel(chart);
        addMenu((String) chartAttributes.get(0));
        add(chartPanel, BorderLayout.CENTER);
        // Runs after chartPanel exists, though it only needs combinedPlot.
        translateDomain();
    }

    /**
     * The chart's right-click menu: Duplicate Chart; for series, the indicators and the seasonal
     * and histogram charts of a curve; the data and statistics of the curves; the OTC quotes of a
     * forward curve.
     */
    private void addMenu(String type) {
        JPopupMenu menu = chartPanel.getPopupMenu();
        menu.add(item("Duplicate Chart", this::duplicate));
        if (type.equals("Series")) {
            JMenu indicators = new JMenu(SQLiteAPI.getTranslate("Add Indicator", Jalbevik.lang));
            for (String kind : new String[] {"MAVG", "MSTD", "VMOVE", "PMOVE", "BB", "MACD", "RSI", "STO"}) {
                indicators.add(curveMenu(kind, i -> addIndicator(i, kind)));
            }
            menu.add(indicators);
            menu.add(curveMenu("Seasonal Chart", i -> openChart(i, "Seasonal")));
            menu.add(curveMenu("Histogram", i -> openChart(i, "Histogram")));
        }
        // The dialog opens at the pointer, for the chosen curve's formula, and treats the curve as
        // a forward curve only on Curve charts.
        menu.add(curveMenu("View Data", i -> metalAfter(() -> new TableBox(new JDialog(), MouseInfo.getPointerInfo().getLocation(), 400, 400, (String) ((List) curveList.get(i)).get(0),
                type.equals("Curve"), CommonMethods.convertTitle((String) ((List) curveList.get(i)).get(1))))));
        menu.add(item("Statistics", () -> metalAfter(() -> new StatsBox(new JDialog(), MouseInfo.getPointerInfo().getLocation(), 700, 150, statistics(),
                SQLiteAPI.getTranslate("Statistics", Jalbevik.lang) + " - " + chartTitle))));
        if (type.equals("Curve")) {
            // Quotes are edited as of the chart's start date, decoded from a relative form if
            // needed.
            menu.add(curveMenu("Edit OTC Data", i -> metalAfter(() -> new EditBox(new JDialog(), 900, 400, (String) ((List) curveList.get(i)).get(0), date(2),
                    SQLiteAPI.getTranslate("OTC Data", Jalbevik.lang) + " - " + CommonMethods.convertTitle((String) ((List) curveList.get(i)).get(1))))));
        }
    }

    /** Shows a dialog that turns the look to Nimbus, then turns it back for the charts. */
    static void metalAfter(Runnable dialog) {
        // Runs the dialog to its end before the look is set back to Metal.
        dialog.run();
        CommonMethods.setLookFeel("Metal");
    }

    private static JMenuItem item(String text, Runnable action) {
        JMenuItem item = new JMenuItem(SQLiteAPI.getTranslate(text, Jalbevik.lang));
        item.addActionListener(e -> action.run());
        return item;
    }

    /** A menu item for a chart of one curve; with several curves, a menu of an item for each. */
    private JMenuItem curveMenu(String text, java.util.function.IntConsumer action) {
        if (curveList.size() == 1) {
            return item(text, () -> action.accept(0));
        }
        JMenu menu = new JMenu(SQLiteAPI.getTranslate(text, Jalbevik.lang));
        for (int i = 0; i < curveList.size(); i++) {
            // A copy per iteration, for the lambda to capture.
            int curve = i;
            menu.add(item(CommonMethods.convertTitle((String) ((List) curveList.get(i)).get(1)), () -> action.accept(curve)));
        }
        return menu;
    }

    /** A number asked with a ValueBox; null when cancelled. */
    private static String ask(String title, String label, String value) {
        String answer = new ValueBox(new JDialog(), MouseInfo.getPointerInfo().getLocation(), title, SQLiteAPI.getTranslate(label, Jalbevik.lang), value).getSelectionValue();
        // Formats the answer with at most three decimals: "2.5000" gives "2.5" and "20" stays
        // "20".
        return answer == null ? null : new java.text.DecimalFormat("0.###").format(Double.parseDouble(answer));
    }

    /** The spec of an indicator, its parameters asked with a ValueBox (one number) or a ValueBox2 (units and bounds); null when cancelled. */
    static String indicatorSpec(String kind) {
        // RSI and STO ask units and upper and lower bounds at once, answered as
        // "units|upper|lower". The answer is kept only when units is all digits: "RSI,14,70,30",
        // or "STO,Fast,Simple,14,3,3,80,20".
        if (kind.equals("RSI") || kind.equals("STO")) {
            String answer = new ValueBox2(new JDialog(), MouseInfo.getPointerInfo().getLocation(), kind, "14", kind.equals("RSI") ? "70" : "80", kind.equals("RSI") ? "30" : "20").getSelectionValue();
            String[] b = answer == null ? null : answer.split("\\|", -1);
            return b == null || !b[0].trim().matches("\\d+") ? null
                    : kind.equals("RSI") ? String.join(",", kind, b[0].trim(), b[1], b[2]) : String.join(",", kind, "Fast", "Simple", b[0].trim(), "3", "3", b[1], b[2]);
        }
        List<String> spec = new ArrayList<>(List.of(kind));
        // The *MOVE kinds take no averaging method and ask only the periods, so PMOVE with the
        // default gives "PMOVE,1".
        if (!kind.endsWith("MOVE")) {
            spec.add(kind.equals("MACD") ? "Exponential" : "Simple");
        }
        // MACD with its defaults gives "MACD,Exponential,12,26,9", BB gives "BB,Simple,20,2" and
        // MAVG gives "MAVG,Simple,20".
        String[][] asked = kind.equals("MACD") ? new String[][] {{"Fast", "12"}, {"Slow", "26"}, {"Signal", "9"}}
                : kind.equals("BB") ? new String[][] {{"Periods", "20"}, {"Width", "2"}} : new String[][] {{"Periods", kind.endsWith("MOVE") ? "1" : "20"}};
        for (String[] parameter : asked) {
            String value = ask(kind, parameter[0], parameter[1]);
            // Cancelling any parameter drops the whole indicator.
            if (value == null) {
                return null;
            }
            spec.add(value);
        }
        return String.join(",", spec);
    }

    /** Adds an indicator to a curve: the plot gets its series and RefreshAnalysisThread computes it. */
    void addIndicator(int curve, String kind) {
        String spec = indicatorSpec(kind);
        if (spec != null) {
            listOf(5, curve).add(spec);
            // The old chart panel goes before buildPlot adds the new one to the centre.
            remove(chartPanel);
            // Keeps the shown last values, because buildPlot appends one "" per curve to
            // lastValues and one group per curve to valueGroups. Both lists are emptied first and
            // refilled with the same count, so the copy back fits.
            List<String> last = new ArrayList<>(lastValues());
            lastValues().clear();
            valueGroups.clear();
            buildPlot(false);
            java.util.Collections.copy(lastValues(), last);
            revalidate();
            // Recomputes the indicators from all the specs in chartData[5], the new one included.
            new RefreshAnalysisThread(combinedPlot, (List) chartData.get(5)).start();
            Desktop.setChanged(chartNumber);
        }
    }

    /** Opens a Seasonal (its years asked) or Histogram chart of a curve, in a new window of the dashboard. */
    void openChart(int curve, String type) {
        String start = (String) chartAttributes.get(2);
        if (type.equals("Seasonal")) {
            String years = ask(SQLiteAPI.getTranslate("Seasonal Chart", Jalbevik.lang), "Years", "5");
            if (years == null) {
                return;
            }
            // The years become days back from today: 2.5 years gives "Today()-912".
            start = "Today()-" + (int) (365 * Double.parseDouble(years));
        }
        // A copy, so setting the band to "minmax" leaves this chart's curve unchanged.
        List spec = new ArrayList((List) curveList.get(curve));
        spec.set(3, type.equals("Seasonal") ? "minmax" : spec.get(3));
        String title = CommonMethods.convertTitle((String) spec.get(1)) + " " + SQLiteAPI.getTranslate(type, Jalbevik.lang);
        // Type, title, start, this chart's end, and list view off.
        List attributes = new ArrayList(List.of(type, title, start, chartAttributes.get(3), "false"));
        new DupCharts(new ArrayList(), chartNumber, 0, attributes, List.of(spec), null, new ArrayList(), new ArrayList(), new ArrayList(), new ArrayList(),
                new ArrayList(), new ArrayList(), "", "", title, false, true, 0, 0, 0, false).duplicateChart();
    }

    /** The number of years of a Seasonal chart: those from its start to its end. */
    private int years() {
        Date start = CommonMethods.convertDate(date(2), "dd-MMM-yyyy");
        Date end = CommonMethods.convertDate(date(3), "dd-MMM-yyyy");
        // The span in days divided by 365, rounded and at least 1: "Today()-1825" to today gives
        // 5. Dates that don't parse give 1.
        return start == null || end == null ? 1 : (int) Math.max(1, Math.round((end.getTime() - start.getTime()) / (365 * 86400000.0)));
    }

    /**
     * Loads each curve of a Seasonal chart and draws its yearly cycles, with the band of their
     * lowest and highest, through SeasonalThread; later loads through RefreshThread.
     */
    private void loadSeasonal() {
        if (seasonalBuilt) {
            new RefreshThread(this, combinedPlot, curveList, null, new ArrayList(), (List) chartData.get(3), (List) chartData.get(4), (List) chartData.get(2), null,
                    date(2), date(3), true, true, years(), 0, years(), true, date(2)).run();
            return;
        }
        List axes = new ArrayList();
        for (int i = 0; i < curveList.size(); i++) {
            // Axis indexes 0 to n-1, one per curve.
            axes.add(i);
        }
        for (int i = 0; i < curveList.size(); i++) {
            TimeSeries series = (TimeSeries) seriesList.get(i);
            // Runs on the calling load thread, so the series is filled before the seasonal cycles
            // are drawn from it.
            new SeriesThread(series, (ArrayList) curveList.get(i), date(2), date(3), false, true, date(2)).run();
            XYDifferenceRenderer renderer = (XYDifferenceRenderer) mainPlot.getRenderer(i);
            new CColor(years() + 2);
            int index = i;
            // On the event thread, and waited for, because it changes the plot the chart draws.
            CommonMethods.invokeAndWait(new SeasonalThread(null, chartPanel, combinedPlot, mainPlot, renderer, (List) chartData.get(2), (List) chartData.get(3),
                    (List) chartData.get(4), axes, new ArrayList(), index, 0, index, series, false, years(), 365, years(), false, "SEAS" + index)::run);
        }
        seasonalBuilt = true;
    }

    /** A Histogram chart: the values of its curve in 20 bins, the bins of the last value and of the average marked. */
    private void buildHistogram() {
        String[][] rows = ChartAPI.getSeriesChartString((ArrayList) curveList.get(0), date(2), date(3), true, false, false);
        List<Double> values = new ArrayList<>();
        // Row 0 is skipped, and rows without a numeric second column are left out.
        for (int r = 1; r < rows.length; r++) {
            if (rows[r].length > 1 && CommonMethods.isNumeric(rows[r][1])) {
                values.add(Double.parseDouble(rows[r][1]));
            }
        }
        if (values.isEmpty()) {
            return;
        }
        double min = java.util.Collections.min(values), max = java.util.Collections.max(values);
        // A floor on the span keeps the bin width above zero when all values are equal.
        double width = Math.max(max - min, 1e-9) / 20;
        String[] bins = new String[20];
        int[] counts = new int[20];
        java.text.DecimalFormat format = new java.text.DecimalFormat("0.##");
        for (int b = 0; b < 20; b++) {
            // Each label is the lower edge of its bin.
            bins[b] = format.format(min + b * width);
        }
        double sum = 0;
        for (double v : values) {
            // The maximum lands at index 20 and is kept in bin 19. With min 10 and max 30, width
            // is 1, so 30 goes to bin 19.
            counts[Math.min(19, (int) ((v - min) / width))]++;
            sum += v;
        }
        // The bin of the first value read, passed to the Histogram as the last one.
        int last = Math.min(19, (int) ((values.get(0) - min) / width));
        int average = Math.min(19, (int) ((sum / values.size() - min) / width));
        // The panel is added on the event thread, because this runs on the histogram thread.
        SwingUtilities.invokeLater(() -> {
            add(new Histogram(bins, counts, last, average, SQLiteAPI.getTranslate("Last", Jalbevik.lang), SQLiteAPI.getTranslate("Average", Jalbevik.lang)), BorderLayout.CENTER);
            revalidate();
        });
    }

    /** Last, change, lowest, highest, average and standard deviation of each curve over the chart's dates. */
    DefaultTableModel statistics() {
        String[] columns = {"Curve", "Last", "Change", "Change %", "Min", "Max", "Average", "Std Dev"};
        for (int c = 0; c < columns.length; c++) {
            columns[c] = SQLiteAPI.getTranslate(columns[c], Jalbevik.lang);
        }
        DefaultTableModel model = new DefaultTableModel(columns, 0);
        java.text.DecimalFormat format = new java.text.DecimalFormat("0.###");
        // Both bounds guard against a series list shorter than the curve list.
        for (int i = 0; i < curveList.size() && i < seriesList.size(); i++) {
            org.jfree.data.time.TimeSeries s = (org.jfree.data.time.TimeSeries) seriesList.get(i);
            java.util.DoubleSummaryStatistics stats = new java.util.DoubleSummaryStatistics();
            double squares = 0;
            for (int j = 0; j < s.getItemCount(); j++) {
                // Null and NaN points are left out of the sums.
                if (s.getValue(j) != null && !Double.isNaN(s.getValue(j).doubleValue())) {
                    stats.accept(s.getValue(j).doubleValue());
                    squares += s.getValue(j).doubleValue() * s.getValue(j).doubleValue();
                }
            }
            // A curve with no numbers gets no row, so the table can have fewer rows than curves.
            if (stats.getCount() > 0) {
                double first = s.getValue(0).doubleValue(), last = s.getValue(s.getItemCount() - 1).doubleValue();
                // Population deviation as mean of squares minus squared mean, floored at 0 against
                // rounding. The values 1, 2, 3 give 14/3 - 4 = 0.667, so 0.816.
                double deviation = Math.sqrt(Math.max(0, squares / stats.getCount() - stats.getAverage() * stats.getAverage()));
                model.addRow(new Object[] {s.getKey().toString(), format.format(last), format.format(last - first), format.format(100 * (last - first) / first),
                        format.format(stats.getMin()), format.format(stats.getMax()), format.format(stats.getAverage()), format.format(deviation)});
            }
        }
        return model;
    }

    /** The live table of a List chart, each row with its last value of the day. */
    private void buildTable() {
        table = new TableSpreadSheet(curveList);
        table.setBackground(CColor.colorBG2);
        // One empty header cell per curve, at the table's row height, so each row header lines up
        // with its row.
        JList<String> rowHeader = new JList<>(new Vector<>(java.util.Collections.nCopies(curveList.size(), "")));
        rowHeader.setFixedCellHeight(table.getRowHeight());
        rowHeader.setBackground(CColor.colorBG2);
        rowHeader.setCellRenderer(new RowHeaderRendererTss(table, (List) chartData.get(6)));
        JScrollPane scroll = new JScrollPane(table);
        scroll.setRowHeaderView(rowHeader);
        scroll.getViewport().setBackground(CColor.colorBG2);
        add(scroll, BorderLayout.CENTER);
        String today = CommonMethods.convertNow("dd-MMM-yyyy", 0);
        new Thread(() -> {
            for (Object row : curveList) {
                String[][] ticks = ChartAPI.getLiveChartString((ArrayList) row, today, today, true);
                String name = SecureSocketClient.liveName((String) ((List) row).get(0));
                // Takes the last tick, then row 1, skipping the header row and ticks with fewer
                // than two fields.
                for (int i : new int[] {ticks.length - 1, 1}) {
                    if (i >= 1 && ticks[i].length >= 2) {
                        // Tick times go to the table in yyyy-MM-dd form.
                        String time = CommonMethods.convertDate(ticks[i][0], "dd-MMM-yyyy HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss.SSS");
                        SwingUtilities.invokeLater(() -> table.tick(name, time, ticks[i][1]));
                    }
                }
                // After the day's ticks, each curve is subscribed for the ticks to come.
                WebSocketAPI.wsc.opWSAddExcelRTDVector(name);
            }
        }).start();
    }

    /** The keys of the series an indicator spec draws, as RefreshThread looks them up. */
    static List<String> indicatorKeys(String[] spec) {
        // The first letter of the method names the average, so "MAVG,Simple,20" gives
        // "MAVG(S,20)", and "MACD,Exponential,12,26,9" gives "MACD(E,12,26)", "SL9", "Zero" and
        // "Hist".
        switch (spec[0]) {
            case "MAVG":
                return List.of("MAVG(" + spec[1].substring(0, 1) + "," + spec[2] + ")");
            case "BB":
                return List.of("BB(" + spec[1].substring(0, 1) + "," + spec[2] + ")", "Upper", "Lower");
            case "MSTD":
                return List.of("MSTD(" + spec[1].substring(0, 1) + "," + spec[2] + ")");
            case "VMOVE":
            case "PMOVE":
                return List.of(spec[0] + "(" + spec[1] + ")");
            case "MACD":
                return List.of("MACD(" + spec[1].substring(0, 1) + "," + spec[2] + "," + spec[3] + ")", "SL" + spec[4], "Zero", "Hist");
            case "RSI":
                return List.of("RSI(" + spec[1] + ")", "Upper Bound", "Lower Bound");
            default:
                // STO and any other kind: "STO,Fast,Simple,14,3,3,80,20" gives "F-STO-K(14,3)" and
                // "F-STO-D(14,3)" from fields 3 and 5.
                String kind = spec[1].equals("Fast") ? "F" : "S";
                return List.of(kind + "-STO-K(" + spec[3] + "," + spec[5] + ")", kind + "-STO-D(" + spec[3] + "," + spec[5] + ")", "Upper Bound", "Lower Bound");
        }
    }

    private Color color(int curve, int line) {
        List colors = listOf(2, curve);
        // A curve without a colour gets a default one, which is also stored for it.
        if (colors.size() <= line) {
            colors.add(new CColor(curve + 2).get(curve));
        }
        return (Color) colors.get(line);
    }

    private XYDifferenceRenderer renderer(int curve, int line, Color color) {
        XYDifferenceRenderer renderer = new XYDifferenceRenderer();
        List widths = listOf(3, curve);
        // Missing widths default to 1 and missing styles to "line".
        float width = widths.size() > line ? ((Number) widths.get(line)).floatValue() : 1f;
        List styles = listOf(4, curve);
        String style = styles.size() > line ? (String) styles.get(line) : "line";
        // Series 0 to 3 are styled alike, the most any indicator's keys hold (MACD and STO have
        // four).
        for (int s = 0; s < 4; s++) {
            renderer.setSeriesPaint(s, color);
            BasicStroke stroke = RefreshThread.toStrokeUsingStyle(style, width);
            renderer.setSeriesStroke(s, stroke == null ? new BasicStroke(width) : stroke);
        }
        return renderer;
    }

    List<String> lastValues() {
        return (List<String>) value.get(0);
    }

    /** Reloads the curves for the chart's dates and recomputes its indicators. */
    void refresh() {
        String start = date(2);
        String end = date(3);
        String type = (String) chartAttributes.get(0);
        // Live, Curve and Seasonal charts load in their own methods. Every other type goes through
        // RefreshThread with the indicators.
        Thread load = type.equals("Live") ? new Thread(this::loadLive) : type.equals("Curve") ? new Thread(this::loadCurves) : type.equals("Seasonal") ? new Thread(this::loadSeasonal)
                : new RefreshThread(this, combinedPlot, curveList, null, (List) chartData.get(5), (List) chartData.get(3),
                        (List) chartData.get(4), (List) chartData.get(2), null, start, end, false, false, 0, 0, 0, true, start);
        new Thread(() -> {
            load.start();
            try {
                // The last values are read only after the load ends, and an interrupt leaves them
                // as they were.
                load.join();
            } catch (InterruptedException e) {
                return;
            }
            for (int i = 0; i < curveList.size(); i++) {
                org.jfree.data.time.TimeSeries s = (org.jfree.data.time.TimeSeries) seriesList.get(i);
                Number last = s.getItemCount() == 0 ? null : s.getValue(s.getItemCount() - 1);
                // "###.###" rounds to three decimals: 1234.56789 shows as "1234.568". An empty
                // series shows "".
                lastValues().set(i, last == null ? "" : new java.text.DecimalFormat("###.###").format(last));
            }
            adjustRange();
            // Redraws, so the axes show the new last values.
            chartPanel.getChart().fireChartChanged();
        }).start();
    }

    /** Loads the day's ticks of each live curve and subscribes it for the ticks to come. */
    private void loadLive() {
        for (int i = 0; i < curveList.size(); i++) {
            ArrayList spec = (ArrayList) curveList.get(i);
            // Runs on the load thread, so each series is loaded before it is subscribed.
            new SeriesThreadLive((TimeSeries) seriesList.get(i), spec, date(2), date(3), false, true).run();
            WebSocketAPI.wsc.opWSAddExcelRTDVector(SecureSocketClient.liveName((String) spec.get(0)));
        }
    }

    /** Loads each curve's contracts as of the chart's date. */
    private void loadCurves() {
        for (int i = 0; i < curveList.size(); i++) {
            String[][] rows = ChartAPI.getCurveChartString((ArrayList) curveList.get(i), date(2), date(3), false);
            TimeSeries series = (TimeSeries) seriesList.get(i);
            // The series is changed on the event thread, and waited for, because its changes
            // update the drawn chart.
            CommonMethods.invokeAndWait(() -> {
                series.clear();
                for (int r = 1; r < rows.length; r++) {
                    // Contract dates are read as UTC, and addOrUpdate keeps the later value of a
                    // repeated date.
                    Date contract = rows[r].length < 2 ? null : CommonMethods.getUTCDate(rows[r][0], "dd-MMM-yyyy HH:mm:ss.SSS");
                    if (contract != null && CommonMethods.isNumeric(rows[r][1])) {
                        series.addOrUpdate(new org.jfree.data.time.Millisecond(contract), Double.parseDouble(rows[r][1]));
                    }
                }
            });
        }
    }

    /** A date attribute as dd-MMM-yyyy; it may also be relative, as "Today()-365". */
    private String date(int attribute) {
        return CommonMethods.decodeDate((String) chartAttributes.get(attribute));
    }

    /** Shows the period from start to end (dd-MMM-yyyy) and reloads. */
    void setPeriod(String start, String end) {
        // The dates are set first, because translateDomain and refresh read them.
        chartAttributes.set(2, start);
        chartAttributes.set(3, end);
        translateDomain();
        refresh();
        Desktop.setChanged(chartNumber);
    }

    /** Fits the range axes to the data shown. */
    void adjustRange() {
        // List and Histogram charts have no main plot, so they are skipped.
        for (int i = 0; mainPlot != null && i < mainPlot.getRangeAxisCount(); i++) {
            ValueAxis axis = mainPlot.getRangeAxis(i);
            if (axis != null) {
                axis.setAutoRange(true);
                axis.configure();
            }
        }
    }

    /** Sets the time axis to the chart's start and end dates. */
    void translateDomain() {
        Date start = CommonMethods.convertDate(date(2), "dd-MMM-yyyy");
        Date end = CommonMethods.convertDate(date(3), "dd-MMM-yyyy");
        // Seasonal charts and a start not before the end leave the axis as it is. The end is moved
        // one day, so points during the end day stay inside the axis.
        if (combinedPlot != null && start != null && end != null && start.before(end) && !chartAttributes.get(0).equals("Seasonal")) {
            ((DateAxis) combinedPlot.getDomainAxis()).setRange(start, CommonMethods.DateAdd(end, 1));
        }
    }

    /** Opens a copy of this chart in a new window of the same dashboard. */
    void duplicate() {
        // Passes this chart's own series list and data lists, not new ones.
        new DupCharts(seriesList, chartNumber, 0, chartAttributes, (List) chartData.get(0), (List) chartData.get(1), (List) chartData.get(2),
                (List) chartData.get(3), (List) chartData.get(4), (List) chartData.get(5), (List) chartData.get(6), (List) chartData.get(7),
                "", "", chartTitle, false, true, 0, 0, 0, false).duplicateChart();
    }
}
