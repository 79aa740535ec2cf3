/*
 * Adds a seasonal overlay to a combined JFreeChart plot on a worker thread. run asks
 * BollingerBand.createSeasonal for a collection, puts a day-month date axis on the combined plot,
 * and attaches the collection at datasetIndex with the difference renderer and the group's range
 * axis. Each series then gets a stroke and colour. The first minMaxCount series (all of them when
 * it is 0) are solid lines, each with its own colour. Any later series are dashed band edges
 * sharing one colour with a translucent fill. The per-group lists groupColors, strokeWidths and
 * strokeStyles are shared with the caller and filled lazily with defaults, so values already
 * stored win.
 */
package jalbevik;

import java.awt.BasicStroke;
import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;

public class SeasonalThread extends Thread {

    private List colors;
    private boolean logScale;
    private int period;
    private int cycleLength;
    private int minMaxCount;
    private boolean useSubtract;
    private TimeSeries series;
    private BollingerBand bollingerBand = new BollingerBand();
    private XYDifferenceRenderer differenceRenderer;
    private int datasetIndex;
    private int groupIndex;
    private List groupColors;
    private List strokeWidths;
    private List strokeStyles;
    private List rangeAxisIndices;
    private List legendIndices;
    private CombinedDomainXYPlot domainPlot;
    private XYPlot plot;
    private int seriesCount;
    private String tag;
    /**
     * Static and keyed by Float, because float literals autobox; each constructor call rewrites
     * the same three entries, so repeating them is harmless.
     */
    public static Map styleMap = new HashMap();
    private ChartPanel chartPanel;

    public SeasonalThread(TimeSeriesCollection dataset, ChartPanel chartPanel, CombinedDomainXYPlot domainPlot, XYPlot plot, XYDifferenceRenderer renderer, List aGroupColors, List aStrokeWidths, List aStrokeStyles, List rangeAxisIndices, List axesIndices, int index, int seriesIndex, int groupIndex, TimeSeries curve, boolean logarithmic, int period, int cycleLength, int minMaxCount, boolean aUseSubtract, String tag) {

        styleMap.put(10.0f, "line");
        styleMap.put(2.0f, "dot");
        styleMap.put(5.0f, "dash");
        this.chartPanel = chartPanel;
        this.domainPlot = domainPlot;
        this.plot = plot;
        this.series = curve;
        this.groupColors = aGroupColors;
        this.strokeWidths = aStrokeWidths;
        this.strokeStyles = aStrokeStyles;
        this.rangeAxisIndices = rangeAxisIndices;
        this.legendIndices = axesIndices;
        this.logScale = logarithmic;
        this.period = period;
        this.cycleLength = cycleLength;
        this.minMaxCount = minMaxCount;
        this.useSubtract = aUseSubtract;
        this.differenceRenderer = renderer;
        this.datasetIndex = index;
        this.groupIndex = groupIndex;
        this.seriesCount = seriesIndex;
        this.tag = tag;
        this.colors = CColor.clrs;

    }

    @Override
    public void run() {

        TimeSeriesCollection collection = bollingerBand.createSeasonal(series, logScale, period, cycleLength, minMaxCount, useSubtract, tag);
        bollingerBand.seasonalCache = null;
        seriesCount = seriesCount + collection.getSeriesCount();
        final DateAxis domain = new DateAxis("");

        domain.setLabelPaint(CColor.colorFG);
        domain.setTickLabelPaint(CColor.colorFG);
        domain.setAxisLinePaint(CColor.colorFG);
        domain.setTickMarkPaint(CColor.colorFG);
        domain.setDateFormatOverride(new SimpleDateFormat("dd-MMM"));
        domainPlot.setDomainAxis(domain);
        plot.setDataset(datasetIndex, collection);
        plot.setRenderer(datasetIndex, differenceRenderer);
        // Chooses the range axis by group, so rangeAxisIndices must hold an Integer at groupIndex.
        plot.mapDatasetToRangeAxis(datasetIndex, (Integer) rangeAxisIndices.get(groupIndex));

        int thicknessIndex = 0;
        int colorIndex = 0;

        for (int x = 0; x <= collection.getSeriesCount() - 1; x++) {
            // Branch choice, for example with minMaxCount 2 and four series: series 0 and 1 become
            // solid lines, and series 2 and 3 become dashed band edges.
            if ((this.minMaxCount != 0) && (x > this.minMaxCount - 1)) {
                // thicknessIndex is not advanced in this branch, so every band series shares the
                // width and style slot after the last line; with minMaxCount 2 that is slot 2.
                BasicStroke bs = createStroke("dash", groupIndex, thicknessIndex);
                collection.getSeries(x).setThicknessIndex(thicknessIndex);
                collection.getSeries(x).setDsetIndex(datasetIndex);
                collection.getSeries(x).setDsetGroup(groupIndex);
                collection.getSeries(x).setTag("MINMAX" + groupIndex);                
                collection.getSeries(x).setDsetGroupMain(true);
                // Band bounds for the four-series example: rectIndex is 4 - 2 = 2, firstIndex is 2
                // and secondIndex is 3, so shading spans the first and last band series.
                differenceRenderer.setRectIndex((collection.getSeriesCount() - 2));
                differenceRenderer.setShade(true);
                differenceRenderer.setSeriesStroke(x, bs);
                if (x == collection.getSeriesCount() - 1) {
                    // Records the position of the last legend item once, when the final series is
                    // handled; the count covers every dataset already on the plot.
                    legendIndices.add(plot.getLegendItems().getItemCount() - 1);
                }

                // colorIndex is not advanced here and equals minMaxCount on entry, because the
                // line series came first, so every band series reads and, if missing, fills the
                // slot at minMaxCount.
                if (groupColors.size() > groupIndex) {
                    if (((ArrayList) groupColors.get(groupIndex)).size() > colorIndex) {

                    } else {
                        ((ArrayList) groupColors.get(groupIndex)).add(colors.get(this.minMaxCount));

                    }
                } else {
                    groupColors.add(new ArrayList());
                    ((ArrayList) groupColors.get(groupIndex)).add(colors.get(this.minMaxCount));

                }

                // The fill uses the same RGB with alpha 50 of 255, a faint translucent version of
                // the edge colour.
                Color colr = (Color) ((ArrayList) groupColors.get(groupIndex)).get(this.minMaxCount);

                collection.getSeries(x).setGroupIndex(-1);
                collection.getSeries(x).setColorIndex(colorIndex);
                differenceRenderer.firstIndex = this.minMaxCount;
                differenceRenderer.secondIndex = collection.getSeriesCount() - 1;
                differenceRenderer.setPositivePaint(new Color(colr.getRed(), colr.getGreen(), colr.getBlue(), 50));

                differenceRenderer.shade = true;
                differenceRenderer.setSeriesPaint(x, colr);
            } else {
                BasicStroke bs = createStroke("line", groupIndex, thicknessIndex);
                collection.getSeries(x).setThicknessIndex(thicknessIndex);
                collection.getSeries(x).setDsetIndex(datasetIndex);
                collection.getSeries(x).setDsetGroup(groupIndex);
                collection.getSeries(x).setDsetGroupMain(true);
                differenceRenderer.setSeriesStroke(x, bs);
                thicknessIndex++;
                // In this branch colorIndex always equals x, since both grow together, so get(x)
                // below finds the colour just kept or appended; a stored colour is never
                // overwritten.
                if (groupColors.size() > groupIndex) {
                    if (((ArrayList) groupColors.get(groupIndex)).size() > colorIndex) {

                    } else {
                        ((ArrayList) groupColors.get(groupIndex)).add(colors.get(x));

                    }
                } else {
                    // A new list lands at groupIndex only when groupColors.size() equals
                    // groupIndex, so groups must arrive in order without gaps, or the get below
                    // throws IndexOutOfBoundsException.
                    groupColors.add(new ArrayList());
                    ((ArrayList) groupColors.get(groupIndex)).add(colors.get(x));

                }

                Color colr = (Color) ((ArrayList) groupColors.get(groupIndex)).get(x);

                collection.getSeries(x).setGroupIndex(-1);
                collection.getSeries(x).setColorIndex(colorIndex);
                differenceRenderer.setSeriesPaint(x, colr);
                colorIndex++;
            }

        }

        // Rescales the chart axes to include the newly attached series.
        chartPanel.restoreAutoBounds();
    }

    /**
     * Builds a default stroke for the requested style, then reconciles it with the stored width
     * and style for this group and slot. Stored values win, and missing slots are filled with the
     * defaults. For example, "dash" with nothing stored records width 1.5 and, through miter limit
     * 5.0 in styleMap, the name "dash", and returns a dashed stroke of width 1.5.
     */
    private BasicStroke createStroke(String style, int groupIndex, int thicknessIndex) {
        BasicStroke bs = null;
        if (style.equals("line")) {
            bs = new BasicStroke(1.5f);
        } else if (style.equals("dash")) {
            bs = new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f, new float[]{5.0f}, 0.0f);
        } else {
            // Any style other than "line" or "dash" falls back to a dotted stroke with miter limit
            // 2.0.
            bs = new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 2.0f, new float[]{2.0f}, 0.0f);
        }

        float lineThickness = 1.5f;

        if (strokeWidths.size() > groupIndex) {
            if (((ArrayList) strokeWidths.get(groupIndex)).size() > thicknessIndex) {
                lineThickness = (Float) ((ArrayList) strokeWidths.get(groupIndex)).get(thicknessIndex);
            } else {
                lineThickness = bs.getLineWidth();
                ((ArrayList) strokeWidths.get(groupIndex)).add(lineThickness);
            }
        } else {
            // Also needs groups in order; the width stored here is 1.5, which matches the default
            // lineThickness already held.
            strokeWidths.add(new ArrayList());
            ((ArrayList) strokeWidths.get(groupIndex)).add(1.5f);

        }

        String strk = null;
        if (strokeStyles.size() > groupIndex) {
            if (((ArrayList) strokeStyles.get(groupIndex)).size() > thicknessIndex) {
                strk = (String) ((ArrayList) strokeStyles.get(groupIndex)).get(thicknessIndex);
            } else {
                // the miter limit doubles as the dash length, mapped back to a style name
                strk = (String) styleMap.get(bs.getMiterLimit());
                ((ArrayList) strokeStyles.get(groupIndex)).add(strk);
            }
        } else {
            strokeStyles.add(new ArrayList());
            strk = (String) styleMap.get(bs.getMiterLimit());
            ((ArrayList) strokeStyles.get(groupIndex)).add(strk);

        }
        // The stroke returned is rebuilt from the stored name and width, so the stroke built above
        // only supplies defaults.
        bs = toStrokeUsingStyle(strk, lineThickness);

        return bs;
    }

    /**
     * Matches names case-insensitively and returns null for a null or unknown name. Each dashed
     * stroke's miter limit equals its dash length (5.0 for dash, 2.0 for dot), which is what the
     * styleMap lookup in createStroke relies on. Dash {5} draws 5 units on and 5 off; dot {2}
     * draws 2 on and 2 off.
     */
    public static BasicStroke toStrokeUsingStyle(String strk, float lineThickness) {
        BasicStroke bs = null;
        float[] dash = {5.0f};
        float[] dot = {2.0f};
        if (strk != null) {

            if (strk.equalsIgnoreCase("line")) {
                bs = new BasicStroke(lineThickness);
            } else if (strk.equalsIgnoreCase("dash")) {
                bs = new BasicStroke(lineThickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f, dash, 0.0f);
            } else if (strk.equalsIgnoreCase("dot")) {
                bs = new BasicStroke(lineThickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 2.0f, dot, 0.0f);
            }
        }

        return bs;
    }
}
