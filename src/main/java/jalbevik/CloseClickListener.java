/*
 * Closes a chart window on a double-click of its X, removes it from its dashboard's window list
 * and marks that dashboard changed.
 */
package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

/** A double-click on X closes the chart and takes it off its dashboard. */
class CloseClickListener extends MouseAdapter {
    private BorderPanel panel;
    private JFrame frame;

    CloseClickListener(BorderPanel panel, JFrame frame) {
        this.panel = panel;
        this.frame = frame;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            // The dashboard is found from the title bar panel, and its chartNumber indexes the
            // list of window lists.
            int dashboard = Desktop.dashBoardOf(panel).chartNumber;
            Desktop.chartWindows.get(dashboard).remove(frame);
            Desktop.setChanged(dashboard);
            frame.dispose();
        }
    }
}
