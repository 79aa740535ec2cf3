package jalbevik;

import java.awt.Color;
import java.awt.Paint;

import org.jfree.chart.renderer.category.BarRenderer;

/** The bars of a Histogram, the two marked bins in another colour. */
class HistogramRenderer extends BarRenderer {
    private final int first;
    private final int second;

    HistogramRenderer(Histogram histogram, int first, int second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public Paint getItemPaint(int row, int column) {
        return column == first || column == second ? Color.ORANGE : super.getItemPaint(row, column);
    }
}
