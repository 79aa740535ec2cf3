package jalbevik;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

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
    List seriesList;
    List curveList;
    /** [0]: the last value of each curve, as the range axes show it. */
    List value = new ArrayList();
    XYPlot mainPlot;
    Vector chartData;
    CombinedDomainXYPlot combinedPlot;
    ChartPanel chartPanel;
    /** The live table of a List chart. */
    TableSpreadSheet table;
    private List<String> valueGroups = new ArrayList<>();

    public DashBoard(List seriesList, List chartAttributes, Vector chartData, String dbPath, int dbNo, int chartPos, boolean fromFile) {
        this.seriesList = seriesList;
        this.chartAttributes = chartAttributes;
        this.chartData = chartData;
        this.chartTitle = (String) chartAttributes.get(1);
        this.chartNumber = dbNo;
        setLayout(new BorderLayout());
        setBackground(CColor.colorBG7);
        curveList = chartData.get(0) == null ? new ArrayList() : (List) chartData.get(0);
        value.add(new ArrayList<String>());
        for (int i = 2; i <= 5; i++) {
            if (chartData.size() <= i) {
                chartData.add(null);
            }
            if (chartData.get(i) == null) {
                chartData.set(i, new ArrayList());
            }
        }
        String type = (String) chartAttributes.get(0);
        if (type.equals("Series") || type.equals("Live") || type.equals("Curve")) {
            buildPlot(fromFile || seriesList.size() < curveList.size());
            refresh();
        } else if (type.equals("List")) {
            buildTable();
        }
    }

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
            lastValues.add("");
            valueGroups.add(String.valueOf(i));
            lastColors.add(color);
            lastForeground.add(color.getRed() + color.getGreen() + color.getBlue() > 380 ? Color.BLACK : Color.WHITE);
            RangeValueAxis axis = new RangeValueAxis(lastValues, valueGroups, i, 0);
            axis.setLastBGColor(lastColors);
            axis.setLastFGColor(lastForeground);
            axis.setAutoRangeIncludesZero(false);
            axis.setTickLabelPaint(color);
            mainPlot.setRangeAxis(i, axis);
            mainPlot.mapDatasetToRangeAxis(i, i);
        }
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
        JFreeChart chart = new JFreeChart(null, new Font("Arial Unicode MS", Font.PLAIN, 10), combinedPlot, curveList.size() > 1);
        chart.setBackgroundPaint(background);
        if (chart.getLegend() != null) {
            chart.getLegend().setBackgroundPaint(background);
            chart.getLegend().setItemPaint(CColor.colorFG);
        }
        chartPanel = new ChartPanel(chart);
        JMenuItem duplicate = new JMenuItem(SQLiteAPI.getTranslate("Duplicate Chart", Jalbevik.lang));
        duplicate.addActionListener(e -> duplicate());
        chartPanel.getPopupMenu().add(duplicate);
        add(chartPanel, BorderLayout.CENTER);
        translateDomain();
    }

    /** The live table of a List chart, each row with its last value of the day. */
    private void buildTable() {
        table = new TableSpreadSheet(curveList);
        table.setBackground(CColor.colorBG2);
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
                for (int i : new int[] {ticks.length - 1, 1}) {
                    if (i >= 1 && ticks[i].length >= 2) {
                        String time = CommonMethods.convertDate(ticks[i][0], "dd-MMM-yyyy HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss.SSS");
                        SwingUtilities.invokeLater(() -> table.tick(name, time, ticks[i][1]));
                    }
                }
                WebSocketAPI.wsc.opWSAddExcelRTDVector(name);
            }
        }).start();
    }

    /** The keys of the series an indicator spec draws, as RefreshThread looks them up. */
    static List<String> indicatorKeys(String[] spec) {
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
                String kind = spec[1].equals("Fast") ? "F" : "S";
                return List.of(kind + "-STO-K(" + spec[3] + "," + spec[5] + ")", kind + "-STO-D(" + spec[3] + "," + spec[5] + ")", "Upper Bound", "Lower Bound");
        }
    }

    private Color color(int curve, int line) {
        List colors = listOf(2, curve);
        if (colors.size() <= line) {
            colors.add(new CColor(curve + 2).get(curve));
        }
        return (Color) colors.get(line);
    }

    private XYDifferenceRenderer renderer(int curve, int line, Color color) {
        XYDifferenceRenderer renderer = new XYDifferenceRenderer();
        List widths = listOf(3, curve);
        float width = widths.size() > line ? ((Number) widths.get(line)).floatValue() : 1f;
        List styles = listOf(4, curve);
        String style = styles.size() > line ? (String) styles.get(line) : "line";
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
        Thread load = type.equals("Live") ? new Thread(this::loadLive) : type.equals("Curve") ? new Thread(this::loadCurves)
                : new RefreshThread(this, combinedPlot, curveList, null, (List) chartData.get(5), (List) chartData.get(3),
                        (List) chartData.get(4), (List) chartData.get(2), null, start, end, false, false, 0, 0, 0, true, start);
        new Thread(() -> {
            load.start();
            try {
                load.join();
            } catch (InterruptedException e) {
                return;
            }
            for (int i = 0; i < curveList.size(); i++) {
                org.jfree.data.time.TimeSeries s = (org.jfree.data.time.TimeSeries) seriesList.get(i);
                Number last = s.getItemCount() == 0 ? null : s.getValue(s.getItemCount() - 1);
                lastValues().set(i, last == null ? "" : new java.text.DecimalFormat("###.###").format(last));
            }
            adjustRange();
            chartPanel.getChart().fireChartChanged();
        }).start();
    }

    /** Loads the day's ticks of each live curve and subscribes it for the ticks to come. */
    private void loadLive() {
        for (int i = 0; i < curveList.size(); i++) {
            ArrayList spec = (ArrayList) curveList.get(i);
            new SeriesThreadLive((TimeSeries) seriesList.get(i), spec, date(2), date(3), false, true).run();
            WebSocketAPI.wsc.opWSAddExcelRTDVector(SecureSocketClient.liveName((String) spec.get(0)));
        }
    }

    /** Loads each curve's contracts as of the chart's date. */
    private void loadCurves() {
        for (int i = 0; i < curveList.size(); i++) {
            String[][] rows = ChartAPI.getCurveChartString((ArrayList) curveList.get(i), date(2), date(3), false);
            TimeSeries series = (TimeSeries) seriesList.get(i);
            CommonMethods.invokeAndWait(() -> {
                series.clear();
                for (int r = 1; r < rows.length; r++) {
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
        chartAttributes.set(2, start);
        chartAttributes.set(3, end);
        translateDomain();
        refresh();
        Desktop.setChanged(chartNumber);
    }

    /** Fits the range axes to the data shown. */
    void adjustRange() {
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
        if (combinedPlot != null && start != null && end != null && start.before(end)) {
            ((DateAxis) combinedPlot.getDomainAxis()).setRange(start, CommonMethods.DateAdd(end, 1));
        }
    }

    /** Opens a copy of this chart in a new window of the same dashboard. */
    void duplicate() {
        new DupCharts(seriesList, chartNumber, 0, chartAttributes, (List) chartData.get(0), (List) chartData.get(1), (List) chartData.get(2),
                (List) chartData.get(3), (List) chartData.get(4), (List) chartData.get(5), (List) chartData.get(6), (List) chartData.get(7),
                "", "", chartTitle, false, true, 0, 0, 0, false).duplicateChart();
    }
}
