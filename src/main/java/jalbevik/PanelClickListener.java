package jalbevik;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Remembers where the title bar was grabbed; a double-click enlarges or restores the chart. */
class PanelClickListener extends MouseAdapter {
    private BorderPanel panel;

    PanelClickListener(BorderPanel panel) {
        this.panel = panel;
    }

    public void mousePressed(MouseEvent e) {
        panel.pressX = e.getX();
        panel.pressY = e.getY();
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            Desktop.maximiseChart(panel.frame);
        }
    }
}
