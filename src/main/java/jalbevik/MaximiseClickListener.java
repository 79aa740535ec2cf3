package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Enlarges the chart to its monitor, or gives it back its size. */
class MaximiseClickListener extends MouseAdapter {
    private BorderPanel panel;

    MaximiseClickListener(BorderPanel panel) {
        this.panel = panel;
    }

    public void mouseClicked(MouseEvent e) {
        Desktop.maximiseChart(panel.frame);
    }
}
