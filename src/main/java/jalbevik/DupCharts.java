/*
 * Captures copies of one chart's settings and opens a new undecorated utility window showing the
 * same chart. The constructors copy the list arguments two levels deep: the outer list and each
 * row list are new, while the cells are shared, and colours are rebuilt as new Color objects.
 * duplicateChart then packs those lists into a positional Vector and builds an OutsidePanel from
 * it. It appends the new frame to Desktop.chartWindows for this chart index and marks
 * Desktop.changed. The first element of typeInfo is the chart type, which decides whether series
 * are passed on, whether the extra share lists are added and whether the domain is translated.
 */
package jalbevik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;

public class DupCharts {
    
    /**
     * Factor applied to every pixel size and position set in this class.
     */
    private float scale = CommonMethods.getScale();
    /**
     * Stored by reference; duplicateChart copies it only for the Series and Live types.
     */
    private List seriesList;
    private int chartIndex;
    private List curves;
    private List values;
    private List colors;
    private List lineWidths;
    private List lineStyles;
    private List indicators;
    private List rowKeys;
    private List comments;
    private List shareLeft;
    private List shareMiddle;
    private List shareRight;
    private List typeInfo;
    private String title;
    /**
     * Only the package-private constructor sets this field; the other constructors leave it false.
     */
    private boolean autoRefresh;
    
    /**
     * This is the only constructor that stores autoRefresh, which duplicateChart uses for Series
     * and Live charts.
     */
    DupCharts(List seriesList, int chartIndex, int jalbeVikCount, List chartInfo, List curves, List values, List colors, List lineWidths, List lineStyles, List chartIndicators, List chartRowKeys, List chartComments, String excelRange, String excelImportRangeStr, String title, boolean autoRefresh, boolean showLegend, int threshold1, int threshold2, int threshold3, boolean excelRefresh) {

        this.seriesList = seriesList;
        this.chartIndex = chartIndex;
        this.typeInfo = copyStringList(chartInfo);
        this.curves = copyStringTable(curves);
        this.values = copyDoubleList(values);
        this.colors = duplicateColor(colors);
        this.lineWidths = copyFloatTable(lineWidths);
        this.lineStyles = copyStringTable(lineStyles);
        this.indicators = copyStringTable(chartIndicators);
        this.rowKeys = copyStringTable(chartRowKeys);
        this.comments = copyStringTable(chartComments);
        this.autoRefresh = autoRefresh;
        this.title = title;
        
    }
    
    /**
     * Returns null for null input. Otherwise it builds a new outer list and new row lists that
     * share the original cells. Each row must be an ArrayList, or the cast throws
     * ClassCastException.
     */
    private static List copyStringTable(List table) {
        
        List copiedTable = new ArrayList();
        
        if(table == null)
            return null;
        
        for (int i = 0; i <= table.size() - 1; i++) {
            List row = new ArrayList();
            
            for (int j = 0; j <= ((ArrayList) table.get(i)).size() - 1; j++) {
                row.add(((ArrayList) table.get(i)).get(j));
            }
            copiedTable.add(row);
        }
        
        return copiedTable;
        
    }
    
    /**
     * Performs the same two-level copy as copyStringTable; the element type is not checked.
     */
    private static List copyFloatTable(List table) {
        
        List copiedTable = new ArrayList();
        
        if(table == null)
            return null;
        
        for (int i = 0; i <= table.size() - 1; i++) {
            List row = new ArrayList();
            
            for (int j = 0; j <= ((ArrayList) table.get(i)).size() - 1; j++) {
                row.add(((ArrayList) table.get(i)).get(j));
            }
            copiedTable.add(row);
        }
        
        return copiedTable;
        
    }
    
    /**
     * Performs a one-level copy that shares the elements, and returns null for null input.
     */
    private static List copyDoubleList(List list) {
        
        List copiedList = new ArrayList();
        
        if(list == null)
            return null;
        
        for (int i = 0; i <= list.size() - 1; i++) {
            copiedList.add(list.get(i));
        }
        
        return copiedList;
        
    }
    
    private static List copyStringList(List list) {
        
        List copiedList = new ArrayList();
        
        if(list == null)
            return null;
        
        for (int i = 0; i <= list.size() - 1; i++) {
            copiedList.add(list.get(i));
        }
        
        return copiedList;
        
    }
    
    /**
     * Leaves autoRefresh false and the three share lists null, so a Series or Live duplicate made
     * from this instance does not auto-refresh.
     */
    public DupCharts(List seriesList, int chartIndex, int jalbeVikCount, List chartInfo, List curves, List values, List colors, List lineWidths, List lineStyles, List shareDetail, List chartRowKeys, List shareComments, String excelRange, String excelImportRangeStr, String title) {
        
        this.seriesList = seriesList;
        this.chartIndex = chartIndex;
        this.typeInfo = copyStringList(chartInfo);
        this.curves = copyStringTable(curves);
        this.values = copyDoubleList(values);
        this.colors = duplicateColor(colors);
        this.lineWidths = copyFloatTable(lineWidths);
        this.lineStyles = copyStringTable(lineStyles);
        this.indicators = copyStringTable(shareDetail);
        this.rowKeys = copyStringTable(chartRowKeys);
        this.comments = copyStringTable(shareComments);
        this.title = title;
        
    }
    
    /**
     * Used for ShareExcel data: no series list is stored, and the left, middle and right share
     * lists are kept by reference without copying.
     */
    public DupCharts(int chartIndex, int noOfCells, List chartInfo, List curves, List shareRight, List values, List colors, List lineWidths, List lineStyles, List shareDetail, List chartRowKeys, List shareComments, List shareLeft, List shareMiddle, String title) {

        this.chartIndex = chartIndex;
        this.typeInfo = copyStringList(chartInfo);
        this.curves = copyStringTable(curves);
        this.values = copyDoubleList(values);
        this.colors = duplicateColor(colors);
        this.lineWidths = copyFloatTable(lineWidths);
        this.lineStyles = copyStringTable(lineStyles);
        this.indicators = copyStringTable(shareDetail);
        this.rowKeys = copyStringTable(chartRowKeys);
        this.comments = copyStringTable(shareComments);
        this.title = title;
        this.shareMiddle = shareMiddle;
        this.shareLeft = shareLeft;
        this.shareRight = shareRight;
        
    }
    
    /**
     * Leaves colors, line widths, styles, indicators, row keys and comments null, and stores
     * excelImportRangeStr as the title.
     */
    public DupCharts(int chartIndex, int ufIndex, List chartInfo, List curves, List lastValue, String excelImportRangeStr) {

        this.chartIndex = chartIndex;
        this.typeInfo = copyStringList(chartInfo);
        this.curves = copyStringTable(curves);
        this.values = copyDoubleList(lastValue);
        this.title = excelImportRangeStr;
        
    }
    
    /**
     * Copies every colour into a flat list, then regroups that list into rows of the original
     * sizes with a running index. For example, [[red, blue], [green]] flattens to [red, blue,
     * green], and indices 0 and 1 fill row 0 while index 2 fills row 1. The new colours are built
     * from RGB only, so they are opaque. original must not be null.
     */
    public List duplicateColor(List original) {
        
        List originalColor = new ArrayList();
        List copiedColor = new ArrayList();
        
        for (int i = 0; i <= original.size() - 1; i++) {
            for (int j = 0; j <= ((ArrayList) original.get(i)).size() - 1; j++) {
                originalColor.add(new Color(((Color) ((ArrayList) original.get(i)).get(j)).getRed(), ((Color) ((ArrayList) original.get(i)).get(j)).getGreen(), ((Color) ((ArrayList) original.get(i)).get(j)).getBlue()));
            }
        }
        
        int index = 0;
        for (int i = 0; i <= original.size() - 1; i++) {
            copiedColor.add(new ArrayList());
            for (int j = 0; j <= ((ArrayList) original.get(i)).size() - 1; j++) {
                Color decidedColor = new Color(((Color) originalColor.get(index)).getRed(),
                        ((Color) originalColor.get(index)).getGreen(),
                        ((Color) originalColor.get(index)).getBlue());
                ((ArrayList) copiedColor.get(i)).add(decidedColor);
                index++;
            }
        }
        
        return copiedColor;
        
    }
    
    public void duplicateChart() {
        
        // Chart types other than Series and Live always get auto refresh on.
        boolean autoRefresh = true;
        
        List seriesList = new ArrayList();
        // Only Series and Live charts pass on a copy of the stored series; every other type gets
        // an empty list.
        if (((String) typeInfo.get(0)).equals("Series") || ((String) typeInfo.get(0)).equals("Live")) {
            
            for (int i = 0; i <= this.seriesList.size() - 1; i++) {
                seriesList.add(this.seriesList.get(i));
            }
            autoRefresh = this.autoRefresh;
        }
        
        // The size of this vector is read before the new frame is appended, so listSize equals the
        // new frame's position in it.
        Vector windows = Desktop.chartWindows.elementAt(chartIndex);
        Desktop.changed.set(chartIndex, true);
        
        GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] devices = graphicsEnvironment.getScreenDevices();
        // The frame is created on the first screen device's default configuration.
        final JFrame frmSeriesChartFrame = new JFrame(devices[0].getDefaultConfiguration());
        // Lets the undecorated frame be resized with a minimum size of 200 by 150 and a snap step
        // of 10, all scaled.
        ComponentResizer cr = new ComponentResizer();
        cr.setMinimumSize(new Dimension((int) (200 * scale), (int) (150 * scale)));
        cr.registerComponent(frmSeriesChartFrame);
        cr.setSnapSize(new Dimension((int) (10 * scale), (int) (10 * scale)));
        
        String category = Desktop.chartDetails.get(chartIndex).get(0);
        int listSize = windows.size();
        
        // The Vector is positional: curves at 0 through comments at 7, and for ShareExcel
        // shareLeft, shareMiddle and shareRight at 8 to 10.
        Vector chartData = new Vector();
        chartData.add(curves);
        chartData.add(values);
        chartData.add(colors);
        chartData.add(lineWidths);
        chartData.add(lineStyles);
        chartData.add(indicators);
        chartData.add(rowKeys);
        chartData.add(comments);
        
        if (((String) typeInfo.get(0)).equals("ShareExcel")) {
            // ShareExcel charts always receive an empty series list.
            seriesList = new ArrayList();
            chartData.add(shareLeft);
            chartData.add(shareMiddle);
            chartData.add(shareRight);
        }
        
        System.out.println(typeInfo);
        System.out.println(chartData);
        frmSeriesChartFrame.setContentPane(new OutsidePanel(frmSeriesChartFrame, seriesList, this.typeInfo, chartData, category, chartIndex, listSize, false, autoRefresh));
        
        frmSeriesChartFrame.setType(javax.swing.JFrame.Type.UTILITY);
        frmSeriesChartFrame.setUndecorated(true);
        frmSeriesChartFrame.pack();
        Point point = new Point();
        // The frame is placed at CommonMethods.getMonitorPoint(1), multiplied by scale.
        point.setLocation((int) (CommonMethods.getMonitorPoint(1).getX() * scale), (int) (CommonMethods.getMonitorPoint(1).getY() * scale));
        frmSeriesChartFrame.setLocation(point);
        frmSeriesChartFrame.setSize((int) (300 * scale), (int) (300 * scale));
        windows.addElement(frmSeriesChartFrame);
        frmSeriesChartFrame.toFront();
        frmSeriesChartFrame.setVisible(true);
        // This cast expects a DashBoard as the content pane's first child and a BorderPanel as the
        // second child of its parent; otherwise it throws ClassCastException.
        DashBoard seriesChart = (DashBoard) frmSeriesChartFrame.getContentPane().getComponent(0);
        BorderPanel sp = (BorderPanel) seriesChart.getParent().getComponent(1);
        sp.title.setText(CommonMethods.convertTitle(title));
        // The domain is translated for every type except List and ShareExcel.
        if (!((String) typeInfo.get(0)).equals("List") && !((String) typeInfo.get(0)).equals("ShareExcel"))
            seriesChart.translateDomain();
    }
}
