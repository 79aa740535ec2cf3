package jalbevik;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.data.xy.AbstractXYDataset;
import org.jfree.data.xy.XYDataset;

/**
 * Draws every series of a dataset as a line and, when shade is set, fills the band between the
 * series firstIndex and secondIndex.
 */
public class XYDifferenceRenderer extends org.jfree.chart.renderer.xy.XYDifferenceRenderer {
    int firstIndex = 0;
    int secondIndex = 1;
    boolean shade = false;

    /** The band between series index and the next one. */
    public void setRectIndex(int index) {
        firstIndex = index;
        secondIndex = index + 1;
    }

    public void setShade(boolean shade) {
        this.shade = shade;
    }

    /** The band has one colour, whichever of its two series is higher. */
    @Override
    public void setPositivePaint(Paint paint) {
        super.setPositivePaint(paint);
        super.setNegativePaint(paint);
    }

    @Override
    public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea, PlotRenderingInfo info, XYPlot plot,
            ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset, int series, int item, CrosshairState crosshairState, int pass) {
        if (pass == 1) {
            drawItemPass1(g2, dataArea, info, plot, domainAxis, rangeAxis, dataset, series, item, crosshairState);
        } else if (shade && series == 0 && item == 0 && secondIndex < dataset.getSeriesCount()) {
            drawItemPass0(g2, dataArea, info, plot, domainAxis, rangeAxis, new Band(dataset), 0, 0, crosshairState);
        }
    }

    /** The two series of the band as series 0 and 1. */
    private class Band extends AbstractXYDataset {
        private final XYDataset dataset;

        Band(XYDataset dataset) {
            this.dataset = dataset;
        }

        private int source(int series) {
            return series == 0 ? firstIndex : secondIndex;
        }

        public int getSeriesCount() {
            return 2;
        }

        public Comparable getSeriesKey(int series) {
            return dataset.getSeriesKey(source(series));
        }

        public int getItemCount(int series) {
            return dataset.getItemCount(source(series));
        }

        public Number getX(int series, int item) {
            return dataset.getX(source(series), item);
        }

        public Number getY(int series, int item) {
            return dataset.getY(source(series), item);
        }
    }
}
