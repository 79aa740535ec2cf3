/*
 * Opens a Histogram's popup menu where a right-click lands on its chart; pointer moves do nothing.
 */
package jalbevik;

import javax.swing.SwingUtilities;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;

/** A right-click on a Histogram shows its menu. */
class ChartMouseHandler implements ChartMouseListener {
    private final Histogram histogram;

    ChartMouseHandler(Histogram histogram) {
        this.histogram = histogram;
    }

    public void chartMouseClicked(ChartMouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e.getTrigger())) {
            // Clicks with other buttons do nothing; the menu is placed at the click's point, shown
            // on the histogram's chart panel.
            histogram.popupMenu.show(histogram.chartPanel, e.getTrigger().getX(), e.getTrigger().getY());
        }
    }

    public void chartMouseMoved(ChartMouseEvent e) {
    }
}
