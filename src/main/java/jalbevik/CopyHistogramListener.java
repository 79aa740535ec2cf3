/*
 * Copies the histogram's chart to the system clipboard as a DashBoardTransferable sized like the
 * chart panel.
 */
package jalbevik;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/** "Copy Histogram": puts a picture of the histogram on the clipboard. */
class CopyHistogramListener implements ActionListener {
    private final Histogram histogram;

    CopyHistogramListener(Histogram histogram) {
        this.histogram = histogram;
    }

    public void actionPerformed(ActionEvent e) {
        // At least 1 pixel each, so a panel not yet laid out still gives a positive size.
        List<Integer> width = List.of(Math.max(1, histogram.chartPanel.getWidth()));
        List<Integer> height = List.of(Math.max(1, histogram.chartPanel.getHeight()));
        ClipBoard.clearClipboard();
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new DashBoardTransferable(List.of(histogram.chartPanel.getChart()), width, height, width, height, width, height, false), null);
    }
}
