/*
 * After each finished scroll, adds one to the box's page counter once the visible part of the bar
 * reaches its end.
 */
package jalbevik;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

/** Scrolling a TableBox to its last row asks for the next page. */
class ScrollSyncListener implements AdjustmentListener {
    private final TableBox box;

    ScrollSyncListener(TableBox box) {
        this.box = box;
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        JScrollBar bar = (JScrollBar) e.getAdjustable();
        // Ignores a drag still in progress and a bar whose content fits; e.g. with maximum 500 and
        // visible 200, the page turns at value 300.
        if (!e.getValueIsAdjusting() && bar.getMaximum() > bar.getVisibleAmount() && bar.getValue() + bar.getVisibleAmount() >= bar.getMaximum()) {
            box.page++;
        }
    }
}
